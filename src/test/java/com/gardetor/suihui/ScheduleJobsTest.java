/*
 * Robolectric tests that drive the meeting screens against an in-process fake server and check the
 * on-screen text, the toasts, dialogs, clipboard and started activities, and the records the
 * server stores. Most tests log in to the home screen, open a screen by clicking an entry, and
 * then poll with waitFor until asynchronous loads or replies arrive. The server data is static and
 * shared by every test. Tests add meetings through the helpers at the bottom, which build start
 * times relative to the current clock, so no fixed calendar date is needed.
 */
package com.gardetor.suihui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardetor.suihui.server.ServerData;
import com.gardetor.suihui.ui.activity.LiveAddressActivity;
import com.gardetor.suihui.ui.activity.MeetActivity;
import com.gardetor.suihui.ui.activity.MeetDetailActivity;
import com.gardetor.suihui.ui.activity.MeetReserveActivity;
import com.gardetor.suihui.ui.activity.MeetingOptionActivity;
import com.gardetor.suihui.ui.activity.MyMeetActivity;
import com.gardetor.suihui.ui.activity.NewMeetActivity;
import com.gardetor.suihui.ui.activity.ResourceManageActivity;
import com.gardetor.suihui.ui.activity.ScanCodeLoginActivity;
import com.gardetor.suihui.ui.activity.SettingActivity;
import com.gardetor.suihui.ui.dialog.CancelMeetDialog;
import com.gardetor.suihui.ui.dialog.CommonDialog;
import com.gardetor.suihui.ui.dialog.CreateMeetDialog;
import com.gardetor.suihui.ui.dialog.MeetOccupyDialog;
import com.gardetor.suihui.utils.DateUtil;
import com.gardetor.suihui.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scheduling and managing meetings: schedule, my meetings and their detail, reserved meetings, meeting options,
 * resource management and confirming a sign-in by QR code; then the branches they rest on.
 */
public class ScheduleJobsTest extends AppTestCase {

    /**
     * Runs after each test. It clears every meeting and binds the test user to the first company
     * again, so a meeting added by one test or the unbinding done in
     * resourceManagementShowsTheResourceAndUnbinds cannot leak into the next test.
     */
    @After
    public void resetData() {
        server.data().meetings.clear();
        // The rebind must come after the clear, because the binding is what the next login reads.
        server.data().bind(user(), server.data().companies.get(0), ServerData.User.BIND_BOUND);
    }

    // ------------------------------------------------------------------ schedule a meeting

    @Test
    public void scheduleMeetingThenShareIt() throws Exception {
        // newMeet has already typed a title and asked for 5 places, so the form is ready to
        // submit.
        NewMeetActivity form = newMeet(loginToHome());
        // With no meetings booked, the company shows its full 100 places free, the same capacity
        // that resource management reports.
        assertEquals("100方可用", text(form, R.id.tv_remain));
        click(form, R.id.ll_starttime);
        pickTime(form);
        click(form, R.id.ll_duration);
        // Setting the hour and minute pickers to 1 and 1 gives the 2h30 label here and the 150
        // stored minutes checked below.
        pickInSheet(R.id.np_dialog_hour, 1, R.id.np_dialog_minute, 1);
        assertEquals("2小时30分钟", text(form, R.id.tv_duration));
        // fixed meeting number off: the options it forced on (live among them) go back off
        click(form, R.id.tb_fixed);
        click(form, R.id.btn_finish);
        toast("会议创建成功");
        ServerData.Meeting meeting = server.data().meetings.get(0);
        // The stored start is the form's hour:minute text with ":00" seconds added.
        assertEquals(text(form, R.id.tv_starttime) + ":00", meeting.startTime);
        assertEquals(150, meeting.duration);
        // room_num holds the 5 places typed in newMeet, as a string.
        assertEquals("5", meeting.options.get("room_num"));
        // Creating a meeting leaves a share dialog open. Its copy action puts text on the
        // clipboard that contains the meeting number, and the form finishes after that.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(meeting.number));
        assertTrue(form.isFinishing());
    }

    /**
     * Three outcomes of submitting one form: a clash with the host's own meeting, the live-address
     * screen, and an offer to start at once.
     */
    @Test
    public void scheduleAnswersClashLiveAndStartNow() throws Exception {
        MeetActivity home = loginToHome();
        // the host's own meeting at that time: nothing is booked, the clash is told
        NewMeetActivity form = newMeet(home);
        // This meeting starts at exactly the form's start time, so the two overlap.
        addMeeting("周会", text(form, R.id.tv_starttime) + ":00", 60);
        click(form, R.id.btn_finish);
        assertTrue(waitForDialog(CreateMeetDialog.class).contains("周会"));
        // Only the pre-added meeting is stored, which shows the clashing request was refused.
        assertEquals(1, server.data().meetings.size());
        // Removing the clash lets the same form succeed on its second press, with the fixed number
        // still on.
        server.data().meetings.clear();
        // fixed meeting number on (the default) turns live on: the live addresses are shown
        click(form, R.id.btn_finish);
        LiveAddressActivity live = next(form, LiveAddressActivity.class);
        // The live screen receives the new meeting's number as its stream key.
        assertEquals(server.data().meetings.get(0).number, live.getIntent().getStringExtra("live_stream_key"));
        server.data().meetings.clear();
        // a start that has come: offered to start at once
        form = newMeet(home);
        ((TextView) form.findViewById(R.id.tv_starttime)).setText(DateUtil.getHourMinute(System.currentTimeMillis()));
        // Fixed is turned off so that live is not forced on. Otherwise the form would go to the
        // live screen instead of offering to start now.
        click(form, R.id.tb_fixed);
        click(form, R.id.btn_finish);
        waitForDialog(CommonDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        // State 1 marks a started meeting, the same value the reserved-meetings test uses for a
        // meeting in progress.
        waitFor(() -> server.data().meetings.get(0).state == 1);
    }

    @Test
    public void repeatNeedsItsEndDateAndFreeDates() throws Exception {
        NewMeetActivity form = newMeet(loginToHome());
        click(form, R.id.ll_circle);
        // Picker value 1 is shown as the daily repeat and is stored as loop "1", as checked at the
        // end.
        pickInSheet(R.id.np_dialog_circle, 1);
        assertEquals("每天", text(form, R.id.tv_circle));
        click(form, R.id.btn_finish);
        // A repeat without an end date is refused before anything is sent.
        toast("请选择重复结束日期");
        click(form, R.id.ll_loopenddate);
        // The end-date picker offers today, so today becomes the repeat's end date.
        pickTime(form);
        String today = DateUtil.getYMD(System.currentTimeMillis());
        assertEquals(today, text(form, R.id.tv_loopenddate));
        // starting now, so that today's date is in the repeat whatever the hour
        ((TextView) form.findViewById(R.id.tv_starttime)).setText(DateUtil.getHourMinute(System.currentTimeMillis()));
        // With the end date today and the start now, the repeat covers only today, and the host's
        // meeting at that minute clashes.
        addMeeting("周会", text(form, R.id.tv_starttime) + ":00", 60);
        click(form, R.id.btn_finish);
        assertTrue(waitForDialog(CreateMeetDialog.class).contains("周会"));
        server.data().meetings.clear();
        click(form, R.id.btn_finish);
        toast("会议创建成功");
        assertEquals("1", server.data().meetings.get(0).loop);
        assertEquals(today, server.data().meetings.get(0).loopEndDate);
    }

    // ------------------------------------------------------------------ my meetings and detail

    @Test
    public void myMeetingOpensItsDetailAndChangesItsTime() throws Exception {
        // day(1, 10) is tomorrow at 10:00, so the meeting lies ahead and shows on the host's list.
        ServerData.Meeting meeting = addMeeting("项目评审", day(1, 10), 60);
        MeetDetailActivity detail = detail(open(loginToHome(), R.id.rl_my_meeting, MyMeetActivity.class), 0);
        assertEquals("项目评审", text(detail, R.id.tv_title));
        // For the host's own meeting, the detail's main button offers cancelling.
        assertEquals("取消会议", text(detail, R.id.btn_finish));
        click(detail, R.id.ib_edit);
        click(detail, R.id.ll_duration2);
        pickInSheet(R.id.np_dialog_hour, 1, R.id.np_dialog_minute, 1);
        click(detail, R.id.tv_save);
        toast("会议时间已修改");
        assertEquals(150, meeting.duration);
        // The duration label changes only after the detail reloads, so it is polled instead of
        // read once.
        waitFor(() -> "2小时30分钟".equals(text(detail, R.id.tv_duration1)));
    }

    @Test
    public void detailSharesTheMeetingAndShowsItsLiveAddress() throws Exception {
        ServerData.Meeting meeting = addMeeting("直播发布会", day(1, 10), 60);
        // With the live option "1", the detail offers the live entry that is clicked below.
        meeting.options.put("live", "1");
        MeetDetailActivity detail = detail(open(loginToHome(), R.id.rl_my_meeting, MyMeetActivity.class), 0);
        click(detail, R.id.ib_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("直播发布会"));
        click(detail, R.id.ll_live);
        assertEquals(meeting.number, next(detail, LiveAddressActivity.class).getIntent().getStringExtra("live_stream_key"));
    }

    @Test
    public void changedTimeMayNotClash() throws Exception {
        ServerData.Meeting meeting = addMeeting("项目评审", day(1, 10), 60);
        // 周会 starts at 11:30 tomorrow, half an hour after the 10:00–11:00 review ends.
        ServerData.Meeting mine = addMeeting("周会", day(1, 11).replace(":00:00", ":30:00"), 60);
        MeetDetailActivity detail = detail(open(loginToHome(), R.id.rl_my_meeting, MyMeetActivity.class), 0);
        click(detail, R.id.ib_edit);
        click(detail, R.id.ll_duration2);
        // Only the hour picker is turned. This lengthens the review so it runs into 周会, which the
        // clash dialog then confirms.
        pickInSheet(R.id.np_dialog_hour, 1);
        // the host's own meeting
        click(detail, R.id.tv_save);
        assertTrue(waitForDialog(CreateMeetDialog.class).contains("周会"));
        // a colleague's meeting that leaves too few of the company's places
        server.data().meetings.remove(mine);
        // The review asks for 5 places and the colleague's 培训 asks for 99 at 11:30. Together that
        // is 104, more than the company's 100 places, so the place check refuses the change.
        meeting.options.put("room_num", "5");
        ServerData.User colleague = server.data().addUser("13900000000", "abc123456", "王同事");
        server.data().bind(colleague, user().company, ServerData.User.BIND_BOUND);
        server.data().addMeeting(colleague, "培训", mine.startTime, 60).options.put("room_num", "99");
        click(detail, R.id.tv_save);
        assertTrue(waitForDialog(MeetOccupyDialog.class).contains("王同事"));
        // Both refusals leave the stored duration at its first 60 minutes.
        assertEquals(60, meeting.duration);
    }

    @Test
    public void pagingStopsAtAShortPageAndCancelReloadsFromPageOne() throws Exception {
        // 25 meetings, one per day from tomorrow, so 会议1 is the earliest.
        for (int i = 1; i <= 25; i++) {
            addMeeting("会议" + i, day(i, 10), 60);
        }
        MyMeetActivity list = open(loginToHome(), R.id.rl_my_meeting, MyMeetActivity.class);
        // scrolling to the end loads the next page, which is short: the last one
        failedPageComesNext(list, 25);
        // Position 25 is just past the 25 meetings, where the list shows its no-more footer.
        assertEquals("没有更多了", ((TextView) row(list, 25, TextView.class)).getText().toString());
        MeetDetailActivity detail = detail(list, 0);
        click(detail, R.id.btn_finish);
        toast("会议已取消");
        assertTrue(detail.isFinishing());
        // Cancelling the first row removes 会议1 from the server.
        assertEquals(24, server.data().meetings.size());
        // The reload starts again from page one: 20 rows, now headed by 会议2.
        waitFor(() -> rows(list) == 20 && "会议2".equals(((TextView) row(list, 0).findViewById(R.id.tv_title)).getText()));
    }

    @Test
    public void cancelOneDateOfARepeat() throws Exception {
        ServerData.Meeting meeting = addMeeting("晨会", day(1, 9), 30);
        meeting.loop = "1";
        // substring(0, 10) keeps only the yyyy-MM-dd part, so the daily repeat runs from tomorrow
        // to the day after.
        meeting.loopEndDate = day(3, 9).substring(0, 10);
        MeetDetailActivity detail = detail(open(loginToHome(), R.id.rl_my_meeting, MyMeetActivity.class), 0);
        // The end-date row appears only once the detail has loaded a repeating meeting.
        waitFor(() -> detail.findViewById(R.id.ll_loopenddate).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_finish);
        waitForDialog(CancelMeetDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        toast("已取消本场会议");
        // Cancelling this one date moves the stored start to the repeat's next date, day 2 at
        // 9:00.
        assertEquals(day(2, 9), meeting.startTime);
    }

    @Test
    public void startFromMyMeetingsClosesTheListWhenTheMeetingEnds() throws Exception {
        // Starting at today's midnight and lasting 24 hours, the meeting is under way whatever the
        // hour the test runs.
        ServerData.Meeting meeting = addMeeting("站会", day(0, 0), 24 * 60);
        MyMeetActivity list = open(loginToHome(), R.id.rl_my_meeting, MyMeetActivity.class);
        waitFor(() -> rows(list) == 1);
        View join = row(list, 0).findViewById(R.id.tv_join_now);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // the progress dialog closes when the meeting is connecting
        waitFor(() -> meeting.state == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // Joining leaves the list open. It finishes only when the meeting ends.
        assertFalse(list.isFinishing());
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
        waitFor(list::isFinishing);
    }

    // ------------------------------------------------------------------ reserved meetings

    @Test
    public void reservedMeetingsListOnlyBookedOnesAndReloadOnReturn() throws Exception {
        addMeeting("项目评审", day(1, 10), 60);
        // A meeting already in progress (state 1) is left out of the reserved list.
        addMeeting("进行中", day(0, 0), 60).state = 1;
        MeetReserveActivity list = open(loginToHome(), R.id.rl_meet_reserve, MeetReserveActivity.class);
        waitFor(() -> rows(list) == 1);
        MeetDetailActivity detail = detail(list, 0);
        assertEquals("项目评审", text(detail, R.id.tv_title));
        // Added while the detail is open, this meeting appears only after the list reloads on
        // return.
        addMeeting("周会", day(2, 10), 60);
        click(detail, R.id.ib_return);
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void reservedMeetingsAskAgainForAFailedPageAndReloadFromTheFirst() throws Exception {
        // 21 meetings fill one page of 20 rows and leave one for the next page.
        for (int i = 1; i <= 21; i++) {
            addMeeting("会议" + i, day(i, 10), 60);
        }
        MeetReserveActivity list = open(loginToHome(), R.id.rl_meet_reserve, MeetReserveActivity.class);
        failedPageComesNext(list, 21);
        // the reload asked for on return from a detail starts again from the first page
        click(detail(list, 0), R.id.ib_return);
        // After the reload the list again holds just the first page of 20.
        waitFor(() -> rows(list) == 20);
    }

    // ------------------------------------------------------------------ meeting options

    @Test
    public void meetingOptionsAreTheOnesSchedulingReads() throws Exception {
        MeetActivity home = loginToHome();
        click(home, R.id.rl_setting);
        SettingActivity setting = next(home, SettingActivity.class);
        click(setting, R.id.rl_meetset);
        // The options screen is started from settings but not created, so it is built here from
        // the started intent and set up by hand.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        ActivityController<MeetingOptionActivity> options = Robolectric.buildActivity(MeetingOptionActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup();
        // The fixed row becomes visible once the options have loaded, so toggling before that
        // point could miss.
        waitFor(() -> options.get().findViewById(R.id.ll_fixed).getVisibility() == View.VISIBLE);
        click(options.get(), R.id.tb_onvideo);
        click(options.get(), R.id.tb_fixed);
        click(options.get(), R.id.tb_jbh);
        // The screen is taken through pause, stop and destroy before the preferences are read, so
        // that the toggled options are saved by then.
        options.pause().stop().destroy();
        assertTrue(PrefUtil.getBoolean(home, "MEETINGOPTIONS_NO_VIDEO", false));
        NewMeetActivity form = newMeet(home);
        // The scheduling form starts from the saved options: the join toggle is off, the fixed
        // number is off, and the fixed row stays visible.
        assertFalse(((ToggleButton) form.findViewById(R.id.tb_join)).isChecked());
        assertFalse(((ToggleButton) form.findViewById(R.id.tb_fixed)).isChecked());
        assertTrue(form.findViewById(R.id.ll_fixed).isShown());
    }

    // ------------------------------------------------------------------ resource management

    @Test
    public void resourceManagementShowsTheResourceAndUnbinds() throws Exception {
        // One unfinished meeting makes the unbind confirmation report a count of 1.
        addMeeting("项目评审", day(1, 10), 60);
        ResourceManageActivity resource = open(loginToHome(), R.id.rl_resource, ResourceManageActivity.class);
        waitFor(() -> "100方".equals(text(resource, R.id.tv_capacity)));
        assertEquals("13800000000", text(resource, R.id.tv_account));
        assertEquals(user().company.title, text(resource, R.id.tv_name));
        assertEquals(user().boundTime, text(resource, R.id.tv_time));
        click(resource, R.id.rl_relieve);
        assertEquals("当前还有1个会议未结束，确定解除绑定吗？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        toast("已解除绑定");
        assertTrue(resource.isFinishing());
        // After unbinding, the stored user type is 2.
        assertEquals(2, user().userType);
    }

    // ------------------------------------------------------------------ sign in by QR code

    @Test
    public void scannedSignInIsConfirmed() throws Exception {
        loginToHome();
        // Registers a pending sign-in for the code before the scan screen opens.
        server.data().addSignIn("qr-1");
        ScanCodeLoginActivity scan = scan("qr-1");
        click(scan, R.id.tv_login);
        waitFor(scan::isFinishing);
        assertEquals("LOGINSUCCESS", result(scan));
        // Confirming records the signed-in account's phone number against the code.
        assertEquals("13800000000", server.data().signIns.get("qr-1"));
    }

    @Test
    public void unknownOrExpiredCodeSignsNothingIn() throws Exception {
        loginToHome();
        ScanCodeLoginActivity scan = scan("qr-unknown");
        click(scan, R.id.tv_login);
        waitFor(scan::isFinishing);
        assertEquals("LOGINFAILED", result(scan));
        // after two minutes the code has expired: the button only closes
        server.data().addSignIn("qr-2");
        ScanCodeLoginActivity late = scan("qr-2");
        // Moving the main looper's clock forward by two minutes runs the screen's expiry timer
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.VISIBLE, late.findViewById(R.id.tv_codeexpire).getVisibility());
        click(late, R.id.tv_login);
        assertEquals("CLOSE", result(late));
        // Nothing was confirmed, so no phone number is recorded for qr-2.
        assertEquals("", server.data().signIns.get("qr-2"));
    }

    // ------------------------------------------------------------------ helpers

    private static ServerData.User user() {
        // The account the tests sign in with, looked up by its phone number, which resource
        // management shows as the account.
        return server.data().userByTel("13800000000");
    }

    /** A meeting of the signed-in user, with "yyyy-MM-dd HH:mm:ss" start and minutes. */
    private static ServerData.Meeting addMeeting(String title, String start, int minutes) {
        return server.data().addMeeting(user(), title, start, minutes);
    }

    /** "yyyy-MM-dd HH:00:00" of the given hour, days from today. */
    private static String day(int days, int hour) {
        // Calendar.add rolls over month and year ends, so a large days value still gives a valid
        // date.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        date.set(Calendar.HOUR_OF_DAY, hour);
        // Minutes and seconds are written as literal zeros by the pattern, so day(0, 0) is today's
        // midnight and day(1, 10) is tomorrow at 10:00:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.CHINA).format(date.getTime());
    }

    /**
     * Clicks the home entry with the given id and returns the activity that the click started.
     */
    private static <T extends Activity> T open(MeetActivity home, int id, Class<T> screen) throws Exception {
        click(home, id);
        return next(home, screen);
    }

    /** The scheduling form from home, once it shows the company's free places, with a title and 5 places asked. */
    private static NewMeetActivity newMeet(MeetActivity home) throws Exception {
        NewMeetActivity form = open(home, R.id.btn_new_meeting, NewMeetActivity.class);
        // The free-places label fills in asynchronously, and the form is usable only after it
        // does.
        waitFor(() -> !text(form, R.id.tv_remain).isEmpty());
        // the title is only filled in by itself once the personal page has loaded the profile
        type(form, R.id.et_meettitle, "产品评审会");
        type(form, R.id.et_type_resource, "5");
        return form;
    }

    /**
     * Reads a TextView's current text. It throws a ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses "sure" on the time picker the screen shows (it offers the time shown, or now). */
    private static void pickTime(FragmentActivity activity) throws Exception {
        // The picker is a fragment, so both the fragment and its view must exist before a button
        // can be pressed.
        waitFor(() -> picker(activity) != null && picker(activity).getView() != null);
        ((ViewGroup) ((ViewGroup) picker(activity).getView()).getChildAt(0)).getChildAt(2).performClick();
        // Waits until the fragment is removed, so later steps see the value it applied.
        waitFor(() -> picker(activity) == null);
    }

    private static Fragment picker(FragmentActivity activity) {
        // Finds the date/time picker fragment by the tag the screens give it. It returns null
        // while none is shown.
        return activity.getSupportFragmentManager().findFragmentByTag("year_month_day");
    }

    /** Turns the number pickers (id, value, ...) of the bottom sheet shown last and presses its "sure". */
    private static void pickInSheet(int... idsAndValues) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Reads the arguments in id/value pairs. An odd count makes the last read go past the end
        // of the array.
        for (int i = 0; i < idsAndValues.length; i += 2) {
            ((NumberPicker) sheet.findViewById(idsAndValues[i])).setValue(idsAndValues[i + 1]);
        }
        sheet.findViewById(R.id.tv_dialog_sure).performClick();
    }

    private static String waitForDialog(Class<? extends Dialog> type) throws Exception {
        // Matches the exact class, not a subclass, and requires the dialog to be showing, so an
        // earlier dialog of the same type that was dismissed does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == type
                && ShadowDialog.getLatestDialog().isShowing());
        // CancelMeetDialog gives back an empty string. Every other type gives back its content
        // text.
        return type == CancelMeetDialog.class ? "" : dialogText();
    }

    private static String dialogText() {
        // Content of the newest dialog, read from its tv_dialog_content view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    /** Taps a row of the list and brings up the meeting detail it opens, once loaded. */
    private static MeetDetailActivity detail(Activity list, int position) throws Exception {
        // Waits until the list has a row at that position, because rows arrive after the list's
        // request returns.
        waitFor(() -> rows(list) > position);
        row(list, position).performClick();
        MeetDetailActivity detail = next(list, MeetDetailActivity.class);
        // The meeting number is filled in only once the detail has loaded.
        waitFor(() -> !text(detail, R.id.tv_meetnum).isEmpty());
        return detail;
    }

    private static ScanCodeLoginActivity scan(String key) {
        // The screen reads the scanned code from KEY, with TYPE "1".
        Intent intent = new Intent(MainApplication.getContext(), ScanCodeLoginActivity.class);
        intent.putExtra("KEY", key).putExtra("TYPE", "1");
        return launch(ScanCodeLoginActivity.class, intent);
    }

    private static void toast(String expected) throws Exception {
        // Polls, because toasts appear after asynchronous replies. It matches only the newest
        // toast.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String result(Activity activity) {
        // Each outcome, failure and close included, finishes the screen with RESULT_OK. The
        // outcome is told by the QRCODELOGIN extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("QRCODELOGIN");
    }
}
