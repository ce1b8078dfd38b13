/*
 * Drives the meeting screens end to end under Robolectric against the in-process server, then
 * checks both what the app shows (dialogs, toasts, started screens, stored prefs) and what the
 * server recorded (meeting state, attendees keyed by login token, company binding). setUp puts the
 * seeded account back to a known binding with no meeting in progress and registers with EventBus,
 * so ids of posted EventItemBean events collect in events. tearDown leaves any meeting the SDK is
 * still in, so each test starts idle. In these tests meeting state 0 is set up as not started, 1
 * as in progress and 2 as not in progress.
 */
package com.gardetor.suihui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.server.MeetingServer;
import com.gardetor.suihui.server.ServerData;
import com.gardetor.suihui.ui.activity.BoundCompanyActivity;
import com.gardetor.suihui.ui.activity.HostMeetingActivity;
import com.gardetor.suihui.ui.activity.JoinMeetingActivity;
import com.gardetor.suihui.ui.activity.LiveAddressActivity;
import com.gardetor.suihui.ui.activity.LoginActivity;
import com.gardetor.suihui.ui.activity.MeetActivity;
import com.gardetor.suihui.ui.activity.SplashActivity;
import com.gardetor.suihui.ui.dialog.CommonDialog;
import com.gardetor.suihui.ui.dialog.MeetNotStartDialog;
import com.gardetor.suihui.utils.DateUtil;
import com.gardetor.suihui.utils.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting jobs: join by number, host now, open from a meeting link, meeting presence over the socket, bind company
 * resources; then the branches they rest on.
 */
public class MeetingJobsTest extends AppTestCase {
    /**
     * The seeded account's number, the same one loginToHome types on the login screen, so me is
     * the user the app is logged in as.
     */
    private static final String PHONE = "13800000000";
    /**
     * Fetched again in every setUp rather than kept static: some tests stop and restart the
     * server, which replaces server and its data.
     */
    private ServerData data;
    private ServerData.User me;
    /**
     * Instance field, so JUnit's fresh instance per test gives each test an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        data = server.data();
        me = data.userByTel(PHONE);
        // 每个测试从种子账号绑定种子企业、没有进行中的会议开始
        data.bind(me, data.companyByCode("SH2024"), ServerData.User.BIND_BOUND);
        // Meetings added by earlier tests stay in the class-wide server data; only their state is
        // reset, so none counts as in progress.
        for (ServerData.Meeting meeting : data.meetings) {
            meeting.state = 2;
        }
        // Must be paired with the unregister in tearDown, or the default bus keeps earlier test
        // instances subscribed and their lists keep growing.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // The null check covers an SDK that hands out no meeting service; leave() is only needed
        // when a test ended while still in or joining a meeting.
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        if (service != null && service.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            leave();
        }
    }

    @Subscribe
    public void onEvent(EventItemBean event) {
        // Only the id is kept; tests check membership such as EVENTBUS_NEWMEET or
        // EVENTBUS_PERSONALINFO.
        events.add(event.getId());
    }

    // ------------------------------------------------------------------ 按会议号入会

    @Test
    public void joinByNumberStartsOwnMeetingAndLeavingEndsIt() throws Exception {
        // The account's own meeting, state 0, so joining it by number makes the app start it as
        // host.
        ServerData.Meeting meeting = meeting(me, 0);
        // An empty name leaves the name field as the screen filled it.
        JoinMeetingActivity join = joinByNumber(meeting.number, "");
        // 主持人：meetingStart 开启会议，SDK 进入会议后 openMeetingEvent 记下主持人
        waitFor(() -> me.token != null && meeting.attendees.containsKey(me.token));
        // State 1 shows the server was told the meeting started, not only that the SDK entered it.
        assertEquals(1, meeting.state);
        assertEquals(meeting.number, PrefUtil.getString(join, "SP_MEETING_NO", ""));
        // Leaving closes the screen that started the meeting; the server's end of the meeting
        // arrives later, hence the waits for state 2 and an empty attendee map.
        leave();
        assertTrue(join.isFinishing());
        waitFor(() -> meeting.state == 2);
        assertTrue(meeting.attendees.isEmpty());
    }

    @Test
    public void launchWhileLoggedInJoinsAtFirstTry() throws Exception {
        ServerData.Meeting meeting = meeting(me, 0);
        loginToHome();
        // 进程重启：SDK 回到未初始化，登录状态与 SP_APPINIT 留在存储中
        Field initialized = ZoomSDK.class.getDeclaredField("mInitialized");
        initialized.setAccessible(true);
        initialized.set(ZoomSDK.getInstance(), false);
        // With a stored login, the splash screen goes straight to the home screen instead of the
        // login screen.
        MeetActivity home = next(launch(SplashActivity.class, null), MeetActivity.class);
        click(home, R.id.btn_join_meeting);
        JoinMeetingActivity join = next(home, JoinMeetingActivity.class);
        type(join, R.id.et_meetingno, meeting.number);
        // The click handler is called directly with a null view, as the layout's button would call
        // it.
        join.onClickBtnJoinMeeting(null);
        // There is no retry here: the test passes only if the very first join reaches the server.
        waitFor(() -> meeting.attendees.containsKey(me.token));
    }

    @Test
    public void othersMeetingIsJoinedOnlyOnceStarted() throws Exception {
        // Someone else's meeting, still state 0, so the app must refuse to join it.
        ServerData.Meeting meeting = meeting(other(), 0);
        JoinMeetingActivity join = joinByNumber(meeting.number, "小李");
        // 未开始：MeetNotStartDialog 显示会议与创建者，不入会
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MeetNotStartDialog);
        String shown = text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_content);
        assertTrue(shown, shown.contains(meeting.title));
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        // 开始后：meetJoin → 入会，joinMeetingEvent 以填写的名字记下参会者
        meeting.state = 1;
        join.onClickBtnJoinMeeting(null);
        // The attendee map stores the typed name under this account's token, showing the name
        // field reached the server.
        waitFor(() -> "小李".equals(meeting.attendees.get(me.token)));
        leave();
        assertTrue(join.isFinishing());
        waitFor(meeting.attendees::isEmpty);
        // Leaving someone else's meeting removes the attendee but does not end the meeting.
        assertEquals(1, meeting.state);
    }

    // ------------------------------------------------------------------ 立即开会

    @Test
    public void hostNowMakesAndStartsMeetingOnCompanyPlaces() throws Exception {
        // readyHost waits for 100 places, so the screen has loaded before fields are typed.
        HostMeetingActivity host = readyHost(loginToHome());
        type(host, R.id.et_meettitle, "立即会议");
        // The places typed here reach the server as the meeting's room_num option, checked below
        // as the string "10".
        type(host, R.id.et_type_resource02, "10");
        click(host, R.id.btn_start_meeting);
        waitFor(() -> ownMeeting("立即会议") != null && ownMeeting("立即会议").attendees.containsKey(me.token));
        ServerData.Meeting meeting = ownMeeting("立即会议");
        assertEquals(1, meeting.state);
        assertEquals("10", meeting.options.get("room_num"));
        leave();
        assertTrue(host.isFinishing());
        waitFor(() -> meeting.state == 2);
    }

    @Test
    public void hostNowOffersMeetingInProgressAndRefusesMorePlacesThanLeft() throws Exception {
        // 自己有进行中的会议时，立即开会提示进入它（100002），确定后开启的是那场会议
        ServerData.Meeting mine = meeting(me, 1);
        MeetActivity home = loginToHome();
        HostMeetingActivity host = readyHost(home);
        type(host, R.id.et_meettitle, "又一场");
        type(host, R.id.et_type_resource02, "2");
        click(host, R.id.btn_start_meeting);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // Confirming the dialog starts the existing meeting; no meeting titled as typed is
        // created.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> mine.attendees.containsKey(me.token));
        assertNull(ownMeeting("又一场"));
        leave();
        // 同企业的另一人占满 100 方：2 方也开不了，不发请求
        ServerData.User colleague = other();
        // Binding a second user to the same company makes their meetings draw on the same 100
        // places.
        data.bind(colleague, me.company, ServerData.User.BIND_BOUND);
        // Their in-progress meeting takes all 100 places, so the screen shows 0 left.
        meeting(colleague, 1).options.put("room_num", "100");
        // hostMeeting rather than readyHost, since readyHost would wait for 100 places that never
        // come.
        HostMeetingActivity full = hostMeeting(home);
        waitFor(() -> "0方可用".equals(text(full, R.id.tv_remain02)));
        type(full, R.id.et_meettitle, "资源不足");
        type(full, R.id.et_type_resource02, "2");
        click(full, R.id.btn_start_meeting);
        // The toast is asserted without waiting: the refusal happens on the screen before any
        // request, and the server gets no meeting.
        assertEquals(full.getString(R.string.newmeet29), ShadowToast.getTextOfLatestToast());
        assertNull(ownMeeting("资源不足"));
    }

    @Test
    public void scheduledHostMeetingOpensLiveAddressOrShareSheet() throws Exception {
        MeetActivity home = loginToHome();
        // 固定会议号默认开着，连带直播：预约后（100000）转到直播地址页
        HostMeetingActivity live = readyHost(home);
        // Field 0 is the year; next year keeps the start in the future, which the picker requires.
        schedule(live, "直播会", 0, Calendar.getInstance().get(Calendar.YEAR) + 1);
        click(live, R.id.btn_start_meeting);
        LiveAddressActivity address = next(live, LiveAddressActivity.class);
        // The live address screen receives the meeting number as its stream key.
        assertEquals(ownMeeting("直播会").number, address.getIntent().getStringExtra("live_stream_key"));
        assertTrue(live.isFinishing());
        assertTrue(events.contains("EVENTBUS_NEWMEET"));
        // 关掉固定会议号：预约后弹出分享，复制会议信息
        HostMeetingActivity host = readyHost(home);
        // Toggles the fixed meeting number off, which drops the live branch and shows the share
        // sheet instead.
        click(host, R.id.tb_fixed);
        // Two years ahead, so this schedule differs from the one above.
        schedule(host, "分享会", 0, Calendar.getInstance().get(Calendar.YEAR) + 2);
        click(host, R.id.btn_start_meeting);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied meeting info must include the new meeting's number.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(ownMeeting("分享会").number));
        assertEquals(host.getString(R.string.hostmeeting21), ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
    }

    @Test
    public void scheduledMeetingDueNowStartsTheMeetingJustMade() throws Exception {
        HostMeetingActivity host = readyHost(loginToHome());
        // Fixed number off, so the result is the share path's branch rather than the live address
        // screen.
        click(host, R.id.tb_fixed);
        // 预约后把开始时间改为此刻（选择器只给将来的时间）：forward 问是否现在开始（100001）
        schedule(host, "马上开", 0, Calendar.getInstance().get(Calendar.YEAR) + 2);
        ((TextView) host.findViewById(R.id.tv_starttime)).setText(DateUtil.getHourMinute(System.currentTimeMillis()));
        click(host, R.id.btn_start_meeting);
        // An exact class match, so a dialog of some CommonDialog subclass does not count as the
        // question asked here.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == CommonDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        // 开启的是刚预约的会议，socket 报告的也是它的会议号
        waitFor(() -> ownMeeting("马上开").attendees.containsKey(me.token));
        // The stored meeting number is the one just scheduled, not an earlier meeting of the
        // account.
        assertEquals(ownMeeting("马上开").number, PrefUtil.getString(host, "SP_MEETING_NO", ""));
    }

    // ------------------------------------------------------------------ 从会议链接打开

    @Test
    public void linkWithStartTokenLogsInAndStartsMeeting() throws Exception {
        ServerData.Meeting meeting = meeting(me, 0);
        // The token's claims carry the account's credentials and the meeting's id and number.
        String claims = new JSONObject().put("account", PHONE).put("password", "abc123456")
                .put("meeting_id", meeting.id).put("meeting_no", meeting.number).toString();
        // Builds a link token of three dot-separated parts: URL-safe Base64 header with alg none,
        // the claims, and an empty signature. t=s asks to start the meeting.
        SplashActivity splash = openLink("t=s&m=" + meeting.number + "&a=" + base64("{\"alg\":\"none\"}") + "."
                + base64(claims) + ".");
        // init → 以令牌里的账号登录 → startMeeting；链接流程连上的 socket 报告开会
        waitFor(() -> me.token != null && meeting.attendees.containsKey(me.token));
        assertEquals(1, meeting.state);
        // The stored login now holds the token the server issued, so the link flow really logged
        // in.
        assertTrue(PrefUtil.getString(splash, "SP_USER_LOGIN", "").contains(me.token));
        leave();
        waitFor(() -> meeting.state == 2);
    }

    @Test
    public void linkJoinsOthersMeetingWithOrWithoutLogin() throws Exception {
        // Someone else's meeting already in progress, so joining it is allowed.
        ServerData.Meeting meeting = meeting(other(), 1);
        // 未登录：attendByUrl 给出 SDK 参数，以其初始化后入会
        SplashActivity splash = openLink("t=j&m=" + meeting.number);
        waitFor(() -> ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING);
        assertEquals(meeting.number, PrefUtil.getString(splash, "SP_MEETING_NO", ""));
        leave();
        // 已登录：meetingOwn 说不是自己的会议，以链接里的名字入会
        loginToHome();
        // n= gives the display name, expected as the attendee's name on the server.
        openLink("t=j&m=" + meeting.number + "&n=王五");
        waitFor(() -> "王五".equals(meeting.attendees.get(me.token)));
    }

    @Test
    public void linkJoinFailuresOpenTheAppInstead() throws Exception {
        ServerData.Meeting meeting = meeting(other(), 1);
        // The meeting now needs a password; 1234 below does not match it, 8888 does.
        meeting.password = "8888";
        // 密码不对：attendByUrl 拒绝
        SplashActivity splash = openLink("t=j&m=" + meeting.number + "&p=1234");
        waitFor(() -> "会议密码错误".equals(ShadowToast.getTextOfLatestToast()));
        next(splash, LoginActivity.class);
        // SDK 初始化失败（服务下发的 secret 为空）：不入会
        String secret = data.sdkSecret;
        data.sdkSecret = "";
        try {
            next(openLink("t=j&m=" + meeting.number + "&p=8888"), LoginActivity.class);
        } finally {
            data.sdkSecret = secret;
        }
        // Even with the right password, a failed SDK setup leaves the meeting service idle.
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        // 已登录而服务不通（meetingOwn 失败）：进入应用
        loginToHome();
        // A stopped server makes the ownership check fail; the app then opens the home screen.
        server.stop();
        try {
            next(openLink("t=j&m=" + meeting.number), MeetActivity.class);
        } finally {
            // Restarted in finally and assigned back to the shared field, so stopServer and later
            // tests use the running server; its data starts afresh, which setUp picks up.
            server = MeetingServer.start(Uri.parse(MyConstant.BASE_URL).getPort(), Uri.parse(MyConstant.SOCKET_URL).getPort());
        }
    }

    // ------------------------------------------------------------------ socket 在线

    @Test
    public void homeSocketIsVerifiedKeepsHeartbeatAndComesBackAfterServerRestart() throws Exception {
        // Reset so the wait below counts only beats sent during this test.
        me.heartbeat = 0;
        loginToHome();
        // verificationEvent 通过后每 5 秒一次心跳
        waitFor(() -> me.heartbeat > 0);
        // 服务重启（数据重来，沿用登录令牌）：socket 自行重连，重新验证后心跳恢复
        server.stop();
        // Keeps the server down for two seconds of real time before it comes back.
        Thread.sleep(2000);
        server = MeetingServer.start(Uri.parse(MyConstant.BASE_URL).getPort(), Uri.parse(MyConstant.SOCKET_URL).getPort());
        // The restarted server has fresh data, so the old token is copied onto its seeded user for
        // the app's stored login to be accepted.
        ServerData.User again = server.data().userByTel(PHONE);
        again.token = me.token;
        waitFor(() -> again.heartbeat > 0);
    }

    // ------------------------------------------------------------------ 绑定企业

    @Test
    public void userWithoutResourcesAppliesToCompanyAndCancels() throws Exception {
        // No company binding, so host meeting sends the user to the binding screen.
        data.bind(me, null, ServerData.User.BIND_NONE);
        MeetActivity home = loginToHome();
        BoundCompanyActivity bound = boundCompany(home);
        waitFor(() -> bound.findViewById(R.id.rl_bound).getVisibility() == View.VISIBLE);
        // The binding form shows the service phone from server data.
        assertEquals(data.serviceTel, text(bound, R.id.tv_servicetel));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.tv_probation).getVisibility());
        type(bound, R.id.et_companycode, "SH2024");
        click(bound, R.id.btn_ok);
        waitFor(bound::isFinishing);
        assertEquals("申请已提交，请等待企业管理员审核", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("EVENTBUS_PERSONALINFO"));
        // Submitting a code moves the server binding to applied, not yet bound.
        assertEquals(ServerData.User.BIND_APPLIED, me.binding);
        // 申请中：显示管理员电话，可取消申请
        BoundCompanyActivity applied = boundCompany(home);
        waitFor(() -> applied.findViewById(R.id.rl_bounding).getVisibility() == View.VISIBLE);
        assertTrue(text(applied, R.id.tv_managertel1).endsWith("010-88886666"));
        click(applied, R.id.btn_cancel);
        // The cancel asks for confirmation; this taps yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(applied::isFinishing);
        assertEquals("已取消申请", ShadowToast.getTextOfLatestToast());
        assertEquals(ServerData.User.BIND_NONE, me.binding);
    }

    @Test
    public void boundCompanyWithoutResourcesUnbindsAndRefusesWrongCodes() throws Exception {
        // A company with 0 resources, so the bound screen shows its no-resource note.
        ServerData.Company empty = data.addCompany("空壳公司", "010-12345678", "EMPTY1", 0);
        data.bind(me, empty, ServerData.User.BIND_BOUND);
        // One meeting in progress, which the unbind warning counts.
        meeting(me, 1);
        MeetActivity home = loginToHome();
        BoundCompanyActivity bound = boundCompany(home);
        waitFor(() -> bound.findViewById(R.id.ll_bounded).getVisibility() == View.VISIBLE);
        assertEquals("空壳公司", text(bound, R.id.tv_company));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.tv_noresource).getVisibility());
        // 解绑前提示还有 1 个会议未结束（checkCount）
        click(bound, R.id.tv_unbind);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.tv_dialog_content).contains("1"));
        dialog.findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(bound::isFinishing);
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("EVENTBUS_PERSONALINFO"));
        assertEquals(ServerData.User.BIND_NONE, me.binding);
        // 未知的企业码与试用码都被拒绝，仍未绑定
        BoundCompanyActivity form = boundCompany(home);
        waitFor(() -> form.findViewById(R.id.rl_bound).getVisibility() == View.VISIBLE);
        type(form, R.id.et_companycode, "NOPE");
        click(form, R.id.btn_ok);
        waitFor(() -> "企业码不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(form, R.id.tv_probation);
        Dialog probation = ShadowDialog.getLatestDialog();
        ((TextView) probation.findViewById(R.id.et_probation_code)).setText("TRIAL1");
        probation.findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> "试用码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(ServerData.User.BIND_NONE, me.binding);
    }

    // ------------------------------------------------------------------ 辅助

    private static JoinMeetingActivity joinByNumber(String number, String name) throws Exception {
        // Each call logs in again from the splash screen, so the home screen it uses is new.
        MeetActivity home = loginToHome();
        click(home, R.id.btn_join_meeting);
        JoinMeetingActivity join = next(home, JoinMeetingActivity.class);
        type(join, R.id.et_meetingno, number);
        if (!name.isEmpty()) {
            type(join, R.id.et_name, name);
        }
        // Called directly, as in the tests above, with a null view.
        join.onClickBtnJoinMeeting(null);
        return join;
    }

    private static HostMeetingActivity hostMeeting(MeetActivity home) throws Exception {
        click(home, R.id.btn_host_meeting);
        return next(home, HostMeetingActivity.class);
    }

    /** 发起会议页载入了会议选项与种子企业的 100 方 */
    private static HostMeetingActivity readyHost(MeetActivity home) throws Exception {
        // The text 100 places appears only after meeting options and the seeded company's
        // resources have loaded.
        HostMeetingActivity host = hostMeeting(home);
        waitFor(() -> "100方可用".equals(text(host, R.id.tv_remain02)));
        return host;
    }

    /** 没有会议资源（用户类型 2）时发起会议转到绑定企业页（ENTRANCE=IMPROVE，可跳过） */
    private static BoundCompanyActivity boundCompany(MeetActivity home) throws Exception {
        HostMeetingActivity host = hostMeeting(home);
        // With no resources the host screen closes itself and opens the binding screen, which the
        // asserts below check.
        BoundCompanyActivity bound = next(host, BoundCompanyActivity.class);
        assertTrue(host.isFinishing());
        assertEquals("IMPROVE", bound.getIntent().getStringExtra("ENTRANCE"));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.tv_title_right).getVisibility());
        return bound;
    }

    /** 预约：时间选择器的第 field 个选择（年、月、日、时、分）转到 value，时长 1 小时，2 方 */
    private static void schedule(HostMeetingActivity host, String title, int field, int value) throws Exception {
        type(host, R.id.et_meettitle, title);
        type(host, R.id.et_type_resource01, "2");
        click(host, R.id.ll_starttime);
        waitFor(() -> picker(host) != null && picker(host).getView() != null);
        ViewGroup root = (ViewGroup) picker(host).getView();
        // The picker's second child holds one NumberPicker per field, in year, month, day, hour,
        // minute order.
        NumberPicker number = (NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(field);
        int old = number.getValue();
        number.setValue(value);
        // setValue does not call the change listener, so it is called by hand with the old and new
        // values.
        shadowOf(number).getOnValueChangeListener().onValueChange(number, old, value);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_detail).getVisibility());
        click(host, R.id.ll_duration);
        // Confirming the duration dialog unchanged keeps the preset one hour.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
    }

    private static Fragment picker(HostMeetingActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag("year_month_day");
    }

    private static SplashActivity openLink(String query) {
        PrefUtil.putBoolean(MainApplication.getContext(), "SP_FIRST_OPEN", true);
        // Opens the app the way a meeting link does: a view intent on the app's own scheme with
        // the link's query.
        return launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("suihui://meeting?" + query)));
    }

    /** 在会中离开：SDK 报告断开，MeetingAssistant 关闭发起的页面并发出 quitMeetingEvent */
    private static void leave() throws Exception {
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        service.leaveCurrentMeeting(true);
        // Waiting for idle lets the app's leave handling run before the test goes on.
        waitFor(() -> service.getMeetingStatus() == MeetingStatus.MEETING_STATUS_IDLE);
    }

    private ServerData.Meeting meeting(ServerData.User owner, int state) {
        // Now, in the server's date format, with a 60-minute length; the title is the owner's name
        // plus a fixed suffix.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        ServerData.Meeting meeting = data.addMeeting(owner, owner.name + "的例会", now, 60);
        meeting.state = state;
        return meeting;
    }

    private ServerData.Meeting ownMeeting(String title) {
        for (ServerData.Meeting meeting : data.meetings) {
            // Meetings stay in data across tests, so the first match in insertion order is
            // returned; null if none.
            if (meeting.owner == me && title.equals(meeting.title)) {
                return meeting;
            }
        }
        return null;
    }

    private ServerData.User other() {
        ServerData.User other = data.userByTel("13900000000");
        // The second user is created on first use and found by phone on later calls, so there is
        // only one.
        return other != null ? other : data.addUser("13900000000", "abc123456", "张三");
    }

    private static String base64(String text) {
        // URL-safe Base64 without padding, the form each part of such a token uses.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
