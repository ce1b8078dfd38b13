/*
 * Drives the app's start-up screens under Robolectric. It checks that a first launch passes
 * through the guide and login to the home screen, and that a later launch goes straight home. It
 * also checks that home exits only on a second back press and that refused logins stay on the
 * login screen. firstOpenToHome is shared by the first two tests; the second one relies on the
 * login state that its run leaves behind.
 */
package com.gardetor.suihui;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.gardetor.suihui.ui.activity.LoginActivity;
import com.gardetor.suihui.ui.activity.MeetActivity;
import com.gardetor.suihui.ui.activity.SplashActivity;
import com.gardetor.suihui.ui.activity.WelcomeGuideActivity;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start job: first open → guide → login → home; a logged-in launch → home; the login screen's refusals. */
public class StartJobTest extends AppTestCase {

    /** From a first open through the guide and the login screen to the home screen. */
    static MeetActivity firstOpenToHome() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, null);
        WelcomeGuideActivity guide = next(splash, WelcomeGuideActivity.class);
        click(guide, R.id.btn_guide_start);
        // The guide's start button leads back to a second SplashActivity rather than straight to
        // login, and loginToHome carries the flow on from that splash.
        return loginToHome(next(guide, SplashActivity.class));
    }

    @Test
    public void firstOpenGoesThroughGuideAndLoginToHome() throws Exception {
        MeetActivity home = firstOpenToHome();
        Context context = MainApplication.getContext();
        // The default is false, so this passes only if the flow itself stored true under
        // SP_FIRST_OPEN.
        assertTrue(PrefUtil.getBoolean(context, "SP_FIRST_OPEN", false));
        assertTrue(PrefUtil.getBoolean(context, "SP_IS_USER_LOGIN", false));
        assertEquals("测试用户", UserInfoManager.getLoginInfo(context).getName());
        assertEquals("suihui_sdk_key", UserInfoManager.getAppInit(context).getKey());
        // The home pager is expected to hold exactly two pages after login.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager_main)).getAdapter().getCount());
    }

    @Test
    public void loggedInLaunchGoesStraightHome() throws Exception {
        firstOpenToHome();
        // This is a fresh splash launched after login, and next expects MeetActivity directly,
        // with no guide or LoginActivity in between.
        SplashActivity splash = launch(SplashActivity.class, null);
        next(splash, MeetActivity.class);
    }

    @Test
    public void homeExitsOnSecondBackPressOnly() throws Exception {
        MeetActivity home = loginToHome();
        home.onBackPressed();
        // The first press only shows the meet10 toast and keeps the activity running.
        assertEquals(home.getString(R.string.meet10), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerMessage() throws Exception {
        // Marking the first open as done beforehand makes the splash skip the guide, so the next
        // screen expected is LoginActivity.
        PrefUtil.putBoolean(MainApplication.getContext(), "SP_FIRST_OPEN", true);
        LoginActivity login = next(launch(SplashActivity.class, null), LoginActivity.class);
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_password, "wrong123");
        click(login, R.id.btn_login);
        // waitForToast is used here because the message arrives with the server's answer, unlike
        // the local check below.
        assertEquals("密码错误", waitForToast());
        assertFalse(login.isFinishing());
        // No started activity means the login screen did not move on.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_password, "abc123456");
        click(login, R.id.btn_login);
        // the toast is there at once, with no network answer awaited
        assertEquals(login.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        // SP_APPINIT still reads as the default, showing that no init answer was saved.
        assertEquals("", PrefUtil.getString(login, "SP_APPINIT", ""));
    }
}
