/*
 * Drives the account screens through Robolectric against the shared test server, whose ServerData
 * the tests both seed (users, meetings) and read back (SMS and picture codes, tokens, heartbeats,
 * stored passwords). Each flow launches or follows a screen, types and clicks, then asserts on
 * toasts, field text, finishing screens and preferences. Local field checks are caught by
 * clickRefused, since their toast shows during the click, while server refusals are awaited with
 * expectToast. The private helpers at the end hold the shared steps: reaching login, logging in,
 * reading codes and building meetings.
 */
package com.gardetor.suihui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetor.suihui.server.ServerData;
import com.gardetor.suihui.ui.activity.Html5Activity;
import com.gardetor.suihui.ui.activity.LoginActivity;
import com.gardetor.suihui.ui.activity.MeetActivity;
import com.gardetor.suihui.ui.activity.MyChangePwdActivity;
import com.gardetor.suihui.ui.activity.PasswordResetActivity;
import com.gardetor.suihui.ui.activity.PasswordResetActivity2;
import com.gardetor.suihui.ui.activity.RegisterActivity;
import com.gardetor.suihui.ui.activity.RegisterActivity2;
import com.gardetor.suihui.ui.activity.SettingActivity;
import com.gardetor.suihui.ui.activity.SplashActivity;
import com.gardetor.suihui.ui.activity.UnloginJoinActivity;
import com.gardetor.suihui.ui.dialog.MeetNotStartDialog;
import com.gardetor.suihui.utils.JwtUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.ProjectUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs: register, reset and change the password, log out, saved accounts, join without an account;
 * then the screens' checks before sending and the server's refusals.
 */
public class AccountJobsTest extends AppTestCase {

    /**
     * Full sign-up: pick the region, enter a phone, pass the picture code, receive and enter the
     * SMS code, accept the agreement and register; the new credentials must then log in.
     */
    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_register);
        RegisterActivity first = next(login, RegisterActivity.class);
        click(first, R.id.rl_belong);
        // The region picker opens as a popup window, so its list is found through the
        // application's latest popup rather than the activity's views.
        waitFor(() -> shadowOf(first.getApplication()).getLatestPopupWindow() != null);
        RecyclerView regions = (RecyclerView) shadowOf(first.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_dropdown);
        // The test server offers a single region, so exactly one row is expected before it is
        // picked.
        waitFor(() -> regions.getChildCount() == 1);
        regions.getChildAt(0).performClick();
        assertEquals("+86", text(first, R.id.tv_areacode));
        type(first, R.id.et_phoneno, "13900000001");
        click(first, R.id.btn_next);
        RegisterActivity2 second = next(first, RegisterActivity2.class);
        // The picture code must be filled before an SMS code can be requested; imgCode returns the
        // value the server stored for this device.
        type(second, R.id.et_imgcode, imgCode(second));
        click(second, R.id.tv_sendcode);
        expectToast("验证码已发送");
        // The button turns into a countdown whose leading number changes, so only the ending text
        // is compared.
        assertTrue(text(second, R.id.tv_sendcode).endsWith(second.getString(R.string.retrieve_verify_code2)));
        // the agreement page shows what the server serves at init's agreement_url
        click(second, R.id.tv_fwtk);
        Html5Activity page = next(second, Html5Activity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The \A delimiter makes Scanner return the whole response body as one token.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("服务协议"));
        // The SMS code is read from what the server recorded for this phone, as a user would read
        // it from the message.
        type(second, R.id.et_code, server.data().smsCodes.get("13900000001"));
        type(second, R.id.et_password, "new12345");
        // Every field is filled here, yet register stays disabled until the agreement box below is
        // ticked.
        assertFalse(second.findViewById(R.id.btn_register).isEnabled());
        click(second, R.id.iv_fwtk);
        click(second, R.id.btn_register);
        expectToast("注册成功");
        // Success closes both register screens and returns to the first login activity, which is
        // why login is reused below.
        assertTrue(second.isFinishing() && first.isFinishing());
        assertEquals("13900000001", text(login, R.id.et_phone));
        assertEquals("new12345", text(login, R.id.et_password));
        click(login, R.id.btn_login);
        // Reaching MeetActivity proves the new account can log in.
        next(login, MeetActivity.class);
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        // The user exists with the old password before the reset starts.
        server.data().addUser("13900000002", "old12345", "找回密码");
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, "13900000002");
        click(login, R.id.tv_forget_pwd);
        PasswordResetActivity reset = next(login, PasswordResetActivity.class);
        // The phone typed on login is carried into the reset screen.
        assertEquals("13900000002", text(reset, R.id.et_phone));
        type(reset, R.id.et_imgcode, imgCode(reset));
        click(reset, R.id.tv_sendcode);
        expectToast("验证码已发送");
        type(reset, R.id.et_code, server.data().smsCodes.get("13900000002"));
        click(reset, R.id.btn_submit);
        // A correct SMS code opens the second step, which asks only for the new password.
        PasswordResetActivity2 second = next(reset, PasswordResetActivity2.class);
        type(second, R.id.et_pwd, "new12345");
        click(second, R.id.btn_submit);
        expectToast("密码已重置，请重新登录");
        assertTrue(second.isFinishing());
        assertEquals("13900000002", text(login, R.id.et_phone));
        type(login, R.id.et_password, "old12345");
        click(login, R.id.btn_login);
        // The server now refuses the old password.
        expectToast("密码错误");
        logIn(login, "13900000002", "new12345");
    }

    @Test
    public void changePasswordWhenLoggedIn() throws Exception {
        ServerData.User user = server.data().addUser("13900000003", "old12345", "修改密码");
        // Logs in with the old password, then opens settings from the home screen.
        SettingActivity setting = setting(logIn(loginScreen(), user.tel, "old12345"));
        click(setting, R.id.rl_changepwd);
        MyChangePwdActivity change = next(setting, MyChangePwdActivity.class);
        type(change, R.id.et_old, "old12345");
        type(change, R.id.et_new, "new12345");
        type(change, R.id.et_new_again, "new12345");
        click(change, R.id.btn_finish);
        expectToast("密码修改成功");
        assertTrue(change.isFinishing());
        // user is the server's own record, so this proves the server stored the change.
        assertEquals("new12345", user.password);
        // later calls carry the new password
        assertEquals("new12345", JwtUtil.getPassword(PrefUtil.getString(change, "SP_TOKEN", "")));
    }

    @Test
    public void logOutEndsSessionAndOpensLogin() throws Exception {
        // loginToHome leaves the default account logged in, which the server record below confirms
        // by its token.
        MeetActivity home = loginToHome();
        ServerData.User user = server.data().userByTel("13800000000");
        assertNotNull(user.token);
        SettingActivity setting = setting(home);
        click(setting, R.id.rl_exit);
        LoginActivity login = next(setting, LoginActivity.class);
        // The server drops its token for the user on logout.
        assertNull(user.token);
        // Both settings and the home screen below it close, leaving only login.
        assertTrue(setting.isFinishing() && home.isFinishing());
        assertEquals("", PrefUtil.getString(login, "SP_TOKEN", ""));
        assertFalse(PrefUtil.getBoolean(login, "SP_IS_USER_LOGIN", false));
        // the saved account stays
        assertEquals("13800000000", text(login, R.id.et_phone));
    }

    @Test
    public void logOutEndsTheSocketSoTheNextLoginIsVerifiedAsItsUser() throws Exception {
        // first is the default account that loginToHome logs in; second logs in after the logout.
        ServerData.User first = server.data().userByTel("13800000000");
        ServerData.User second = server.data().addUser("13900000005", "abc12345", "第三个账号");
        SettingActivity setting = setting(loginToHome());
        // Waits for the first session's socket to beat at least once, so there is a beat count to
        // watch.
        waitFor(() -> first.heartbeat > 0);
        click(setting, R.id.rl_exit);
        logIn(next(setting, LoginActivity.class), "13900000005", "abc12345");
        waitFor(() -> second.heartbeat > 0);
        // Once the second user beats again after this point, a first socket still open would have
        // had time to beat too; an unchanged count shows it was closed.
        long last = first.heartbeat;
        long beat = second.heartbeat;
        waitFor(() -> second.heartbeat > beat);
        assertEquals(last, first.heartbeat);
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() throws Exception {
        // Two logins below leave two saved accounts: the default one, then this one.
        server.data().addUser("13900000004", "abc12345", "第二个账号");
        loginToHome();
        logIn(launch(LoginActivity.class, null), "13900000004", "abc12345");
        LoginActivity login = launch(LoginActivity.class, null);
        // The most recent login is the one prefilled.
        assertEquals("13900000004", text(login, R.id.et_phone));
        RecyclerView list = (RecyclerView) login.findViewById(R.id.rv_account);
        click(login, R.id.iv_account_more);
        waitFor(() -> list.getChildCount() == 2);
        // Row 1 holds the earlier account, so the newest account sits in row 0.
        list.getChildAt(1).performClick();
        assertEquals("13800000000", text(login, R.id.et_phone));
        // Picking an account also closes the dropdown list.
        assertEquals(View.GONE, list.getVisibility());
        click(login, R.id.iv_account_more);
        waitFor(() -> list.getChildCount() == 2);
        // The close icon inside row 0 deletes that saved account, the newer one.
        list.getChildAt(0).findViewById(R.id.iv_close).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("13800000000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_account)).getText().toString());
        // The deletion is written back to the stored account list, not only removed from the view.
        String saved = PrefUtil.getString(login, "SP_USER_ACCOUNT", "");
        assertTrue(saved.contains("13800000000") && !saved.contains("13900000004"));
    }

    @Test
    public void joinMeetingWithoutAccount() throws Exception {
        // An empty password and state 1 make a meeting a guest can join; state 0 instead gives the
        // not-started dialog in the refusal test below.
        ServerData.Meeting meeting = meeting("", 1);
        LoginActivity login = loginScreen();
        click(login, R.id.tv_unlogin_join);
        UnloginJoinActivity join = next(login, UnloginJoinActivity.class);
        enterNumber(join, meeting.number);
        // The password row hides once the number has been looked up and needs no password;
        // enterNumber moves focus off the field to start that.
        waitFor(() -> join.findViewById(R.id.ll_pwd).getVisibility() == View.GONE);
        type(join, R.id.et_name, "访客");
        click(join, R.id.btn_join);
        // Polled as one condition because the SDK status and the saved number may settle at
        // different moments.
        waitFor(() -> status() == MeetingStatus.MEETING_STATUS_INMEETING
                && meeting.number.equals(PrefUtil.getString(join, "SP_MEETING_NO", "")));
    }

    /** The register screens refuse empty or malformed fields at once, before anything is sent. */
    @Test
    public void registerScreensCheckFieldsFirst() throws Exception {
        RegisterActivity first = launch(RegisterActivity.class, null);
        // An empty phone is refused on the first screen, and no next screen is started.
        clickRefused(first, R.id.btn_next, R.string.register12);
        assertNull(shadowOf(first).getNextStartedActivity());
        RegisterActivity2 second = launch(RegisterActivity2.class, withPhone(RegisterActivity2.class, "13900000006"));
        // Asking for an SMS code without the picture code is refused, and the button stays
        // clickable because no countdown began.
        clickRefused(second, R.id.tv_sendcode, R.string.register34);
        assertTrue(second.findViewById(R.id.tv_sendcode).isClickable());
        // Ticking the agreement first enables the button, so the refusals below come from the
        // field checks alone.
        click(second, R.id.iv_fwtk);
        // Each step fills one more field, so the next message shows the order of checks: SMS code,
        // picture code, password, then format.
        clickRefused(second, R.id.btn_register, R.string.register03);
        type(second, R.id.et_code, "123456");
        clickRefused(second, R.id.btn_register, R.string.register34);
        type(second, R.id.et_imgcode, "ABCD");
        clickRefused(second, R.id.btn_register, R.string.hostmeeting05);
        // "abc" is only 3 characters, so it passes the empty check and reaches the format check.
        type(second, R.id.et_password, "abc");
        clickRefused(second, R.id.btn_register, R.string.passwordregex);
    }

    /** The reset and change screens refuse empty, malformed or differing passwords at once. */
    @Test
    public void passwordScreensCheckFieldsFirst() throws Exception {
        // An empty PHONE extra leaves the phone field empty, so the first send is refused for the
        // phone.
        PasswordResetActivity reset = launch(PasswordResetActivity.class, withPhone(PasswordResetActivity.class, ""));
        clickRefused(reset, R.id.tv_sendcode, R.string.register12);
        type(reset, R.id.et_phone, "13800000000");
        clickRefused(reset, R.id.tv_sendcode, R.string.register34);
        // Submitting without an SMS code gives the same message as on registration.
        clickRefused(reset, R.id.btn_submit, R.string.register03);
        PasswordResetActivity2 second = launch(PasswordResetActivity2.class, withPhone(PasswordResetActivity2.class, "13800000000"));
        clickRefused(second, R.id.btn_submit, R.string.mychangepwd04);
        type(second, R.id.et_pwd, "abc");
        clickRefused(second, R.id.btn_submit, R.string.passwordregex);
        // With no extra the change screen starts empty, so the first check is the old password.
        MyChangePwdActivity change = launch(MyChangePwdActivity.class, null);
        clickRefused(change, R.id.btn_finish, R.string.mychangepwd02);
        type(change, R.id.et_old, "abc123456");
        type(change, R.id.et_new, "new12345");
        // The two new passwords differ in their last digits, so the screen refuses before any
        // request.
        type(change, R.id.et_new_again, "new54321");
        clickRefused(change, R.id.btn_finish, R.string.passwordreset);
    }

    /** Register refusals: a wrong picture code (the countdown stops), a phone already registered, a wrong SMS code. */
    @Test
    public void registerRefusals() throws Exception {
        // This is the default account's phone, already registered, so it serves as the taken
        // number.
        RegisterActivity2 taken = launch(RegisterActivity2.class, withPhone(RegisterActivity2.class, "13800000000"));
        String code = imgCode(taken);
        // Appending X makes the picture code wrong whatever its value.
        type(taken, R.id.et_imgcode, code + "X");
        click(taken, R.id.tv_sendcode);
        expectToast("图片验证码错误");
        // After the refusal the button is back to its idle label and clickable: the countdown was
        // stopped.
        assertEquals(taken.getString(R.string.retrieve_verify_code), text(taken, R.id.tv_sendcode));
        assertTrue(taken.findViewById(R.id.tv_sendcode).isClickable());
        // With the right picture code the refusal now comes from the phone being registered.
        type(taken, R.id.et_imgcode, code);
        click(taken, R.id.tv_sendcode);
        expectToast("该手机号已注册");
        RegisterActivity2 fresh = launch(RegisterActivity2.class, withPhone(RegisterActivity2.class, "13900000007"));
        type(fresh, R.id.et_imgcode, imgCode(fresh));
        click(fresh, R.id.tv_sendcode);
        expectToast("验证码已发送");
        type(fresh, R.id.et_code, wrong(server.data().smsCodes.get("13900000007")));
        type(fresh, R.id.et_password, "abc12345");
        click(fresh, R.id.iv_fwtk);
        click(fresh, R.id.btn_register);
        expectToast("短信验证码错误");
        assertFalse(fresh.isFinishing());
        // The wrong SMS code left no user created for this phone.
        assertNull(server.data().userByTel("13900000007"));
    }

    /** Password refusals: reset for an unregistered phone, a wrong SMS code, a reset not verified; a wrong old password. */
    @Test
    public void passwordRefusals() throws Exception {
        ServerData.User user = server.data().addUser("13900000008", "old12345", "找回失败");
        // The screen starts with a phone the server has no user for, so no code is sent.
        PasswordResetActivity reset = launch(PasswordResetActivity.class, withPhone(PasswordResetActivity.class, "13900000009"));
        type(reset, R.id.et_imgcode, imgCode(reset));
        click(reset, R.id.tv_sendcode);
        expectToast("该手机号未注册");
        // The same screen, now with the registered phone, passes with the picture code typed
        // before.
        type(reset, R.id.et_phone, user.tel);
        click(reset, R.id.tv_sendcode);
        expectToast("验证码已发送");
        type(reset, R.id.et_code, wrong(server.data().smsCodes.get(user.tel)));
        click(reset, R.id.btn_submit);
        expectToast("短信验证码错误");
        assertFalse(reset.isFinishing());
        // Opening the second step directly, with no SMS code verified, is refused by the server.
        PasswordResetActivity2 second = launch(PasswordResetActivity2.class, withPhone(PasswordResetActivity2.class, user.tel));
        type(second, R.id.et_pwd, "new12345");
        click(second, R.id.btn_submit);
        expectToast("请先验证短信验证码");
        // Saving a token built from the phone and old password gives the change screen a session
        // without going through login.
        PrefUtil.putString(MainApplication.getContext(), "SP_TOKEN", JwtUtil.getToken(user.tel, "old12345"));
        MyChangePwdActivity change = launch(MyChangePwdActivity.class, null);
        type(change, R.id.et_old, "wrong123");
        type(change, R.id.et_new, "new12345");
        type(change, R.id.et_new_again, "new12345");
        click(change, R.id.btn_finish);
        expectToast("原密码错误");
        // The stored password stays the old one after the refusal.
        assertEquals("old12345", user.password);
    }

    /** Joining without an account: empty fields, the password row, a wrong password, an unknown meeting, one not started. */
    @Test
    public void joinWithoutAccountChecksAndRefusals() throws Exception {
        ServerData.Meeting open = meeting("", 1);
        ServerData.Meeting locked = meeting("654321", 1);
        ServerData.Meeting later = meeting("", 0);
        UnloginJoinActivity join = launch(UnloginJoinActivity.class, null);
        View pwdRow = join.findViewById(R.id.ll_pwd);
        // With every field empty the number is refused first.
        clickRefused(join, R.id.btn_join, R.string.joinmeeting02);
        enterNumber(join, open.number);
        waitFor(() -> pwdRow.getVisibility() == View.GONE);
        // With the number filled, the next refusal comes before the name has been typed.
        clickRefused(join, R.id.btn_join, R.string.joinmeeting06);
        enterNumber(join, locked.number);
        // A meeting with a password shows the password row.
        waitFor(() -> pwdRow.getVisibility() == View.VISIBLE);
        type(join, R.id.et_name, "访客");
        type(join, R.id.et_password, "000000");
        click(join, R.id.btn_join);
        expectToast("会议密码错误");
        // A number the server holds no meeting for.
        type(join, R.id.et_meetnum, "999999999");
        click(join, R.id.btn_join);
        expectToast("会议不存在，请检查会议号");
        type(join, R.id.et_meetnum, later.number);
        click(join, R.id.btn_join);
        // A meeting in state 0 opens MeetNotStartDialog instead of joining.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MeetNotStartDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
        // The host is the default account, since meeting() always hosts with it, so its name ends
        // the dialog text.
        assertTrue(content.contains(later.startTime) && content.endsWith("主持人：测试用户"));
        // Nothing was joined, so no meeting number was saved.
        assertEquals("", PrefUtil.getString(join, "SP_MEETING_NO", ""));
    }

    // ------------------------------------------------------------------ helpers

    private static LoginActivity loginScreen() throws Exception {
        // The flag is set before the splash launches so that the splash hands over to
        // LoginActivity, which next then waits for.
        PrefUtil.putBoolean(MainApplication.getContext(), "SP_FIRST_OPEN", true);
        return next(launch(SplashActivity.class, null), LoginActivity.class);
    }

    /**
     * Returns the home screen, so callers can carry on from it.
     */
    private static MeetActivity logIn(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next(login, MeetActivity.class);
    }

    /** The personal page's settings row. */
    private static SettingActivity setting(MeetActivity home) throws Exception {
        // The settings row may appear after the home screen itself, so it is awaited before the
        // click.
        waitFor(() -> home.findViewById(R.id.rl_setting) != null);
        click(home, R.id.rl_setting);
        return next(home, SettingActivity.class);
    }

    private static Intent withPhone(Class<? extends Activity> type, String phone) {
        // The phone screens take their number from the PHONE extra.
        return new Intent(MainApplication.getContext(), type).putExtra("PHONE", phone);
    }

    /** Waits for the screen's picture code to show, and returns the code the server keeps for this device. */
    private static String imgCode(Activity screen) throws Exception {
        ImageView image = (ImageView) screen.findViewById(R.id.iv_imgcode);
        // The picture loads asynchronously and is a BitmapDrawable only once decoded.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Picture codes on the server are keyed by the device id from ProjectUtil.getUniqueId.
        return server.data().imgCodes.get(ProjectUtil.getUniqueId(screen));
    }

    /** Types a meeting number and leaves the field, as a user moving on to the name does. */
    private static void enterNumber(UnloginJoinActivity join, String number) {
        type(join, R.id.et_meetnum, number);
        // Focusing the number field and then the name field makes the number field lose focus,
        // which is when the screen looks the meeting up.
        join.findViewById(R.id.et_meetnum).requestFocus();
        join.findViewById(R.id.et_name).requestFocus();
    }

    private static ServerData.Meeting meeting(String password, int state) {
        // Each meeting is hosted by the default account, with a fixed title, start time and a
        // length of 60.
        ServerData.Meeting meeting = server.data().addMeeting(server.data().userByTel("13800000000"), "周例会",
                "2030-01-01 10:00:00", 60);
        meeting.password = password;
        meeting.state = state;
        return meeting;
    }

    private static MeetingStatus status() {
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        // The meeting service can be null before the SDK is ready; status then reads null, which
        // never matches in-meeting.
        return service == null ? null : service.getMeetingStatus();
    }

    private static String wrong(String code) {
        // Returns a code that is sure to differ: 000000, or 111111 when 000000 is the real code.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks and checks the toast that is there at once, with no answer awaited. */
    private static void clickRefused(Activity activity, int id, int message) {
        // Clearing earlier toasts stops the check from passing on an old one.
        ShadowToast.reset();
        click(activity, id);
        // Checked at once with no wait, since a local refusal toasts during the click itself.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void expectToast(String message) throws Exception {
        // Server answers arrive later, so the toast text is polled for.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting lets a later expectToast with the same text wait for a new toast.
        ShadowToast.reset();
    }
}
