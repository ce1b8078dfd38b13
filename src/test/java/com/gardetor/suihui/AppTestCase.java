package com.gardetor.suihui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardetor.suihui.server.MeetingServer;
import com.gardetor.suihui.server.ServerData;
import com.gardetor.suihui.ui.activity.LoginActivity;
import com.gardetor.suihui.ui.activity.MeetActivity;
import com.gardetor.suihui.ui.activity.SplashActivity;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the meeting server's stand-in, started where MyConstant points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static MeetingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MeetingServer.start(Uri.parse(MyConstant.BASE_URL).getPort(), Uri.parse(MyConstant.SOCKET_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The progress dialog is app-wide: one left up must not outlive its test's windows. */
    @After
    public void dismissProgress() {
        ProgressDlgUtil.dismiss();
    }

    /**
     * Runs the main looper until the condition holds: network answers arrive on it, and its clock moves on so that
     * delayed work runs too.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next screen started (Robolectric keeps one queue for the app), checks it is `expected`, and brings it up. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    /** Brings a screen up as Android does: a screen that finishes in onCreate is not started. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Logs in as the stand-in's seeded account from a launch, and returns the home screen. */
    protected static MeetActivity loginToHome() throws Exception {
        PrefUtil.putBoolean(MainApplication.getContext(), "SP_FIRST_OPEN", true);
        return loginToHome(launch(SplashActivity.class, null));
    }

    /** Logs in through the login screen that the splash screen opens, and returns the home screen. */
    protected static MeetActivity loginToHome(SplashActivity splash) throws Exception {
        LoginActivity login = next(splash, LoginActivity.class);
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_password, "abc123456");
        click(login, R.id.btn_login);
        return next(login, MeetActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recylerView);
    }

    /** Rows shown, without the footer. */
    protected static int rows(Activity activity) {
        return list(activity).getAdapter().getItemCount() - 1;
    }

    /** Scrolls the list until a row of the given view type shows at the position, and returns its view. */
    protected static View row(Activity activity, int position, Class<? extends View> type) throws Exception {
        waitFor(() -> {
            RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
            list(activity).scrollToPosition(position);
            return holder != null && type.isInstance(holder.itemView);
        });
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(Activity activity, int position) throws Exception {
        return row(activity, position, ViewGroup.class);
    }

    /**
     * Scrolls a list showing its first page of 20 to the end while the server refuses the seeded account, then again
     * once it takes it back: the page that failed is the one that comes, and the list then holds `rowsThen` rows.
     */
    protected static void failedPageComesNext(Activity activity, int rowsThen) throws Exception {
        waitFor(() -> rows(activity) == 20);
        ShadowToast.reset();
        ServerData.User user = server.data().userByTel("13800000000");
        String password = user.password;
        user.password = "";
        try {
            list(activity).scrollToPosition(20);
            waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            user.password = password;
            ShadowToast.reset();
        }
        list(activity).scrollToPosition(0);
        waitFor(() -> ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition() == 0);
        list(activity).scrollToPosition(20);
        waitFor(() -> rows(activity) == rowsThen);
    }
}
