/*
 * Drives the personal page's screens end to end under Robolectric, logging in through the shared
 * helpers, then checks both what the app shows and what the in-process server stored. The helpers
 * at the end find views by id or by shown text and tap them, climbing to a clickable parent or
 * list row; deliver hands a finished screen's result back by hand, as Robolectric does not route
 * results itself. Server data lives for the whole class, so tests add their own records and some
 * trim them afterwards. The update tests stand in for the system download manager by fetching the
 * package and marking the request done.
 */
package com.gardetor.suihui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.gardetor.suihui.server.ServerData;
import com.gardetor.suihui.ui.activity.AboutUsActivity;
import com.gardetor.suihui.ui.activity.CityActivity;
import com.gardetor.suihui.ui.activity.CompanySelectActivity;
import com.gardetor.suihui.ui.activity.CountyActivity;
import com.gardetor.suihui.ui.activity.FeedbackActivity;
import com.gardetor.suihui.ui.activity.Html5Activity;
import com.gardetor.suihui.ui.activity.LoginActivity;
import com.gardetor.suihui.ui.activity.MeetActivity;
import com.gardetor.suihui.ui.activity.MeetRecordActivtity;
import com.gardetor.suihui.ui.activity.MeetRecordDetailActivity;
import com.gardetor.suihui.ui.activity.MyInviteActivity;
import com.gardetor.suihui.ui.activity.NoticeActivity;
import com.gardetor.suihui.ui.activity.OrderManageActivity;
import com.gardetor.suihui.ui.activity.PersonalInfoActivity;
import com.gardetor.suihui.ui.activity.ProvinceActivity;
import com.gardetor.suihui.ui.activity.SettingActivity;
import com.gardetor.suihui.ui.dialog.UpdateDialog2;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.UserInfoManager;
import com.gardetor.suihui.utils.download.DownloadDialog;
import com.gardetor.suihui.utils.download.DownloadUtil;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal page's jobs: profile, personal info (area, company, avatar), meeting records, orders, notices,
 * feedback, about, invite, clearing the image cache and the app update; then the branches they rest on.
 */
public class PersonalJobsTest extends AppTestCase {
    /**
     * Puts the offered version back to 1.0.0, the version the about screen shows, so later logins
     * get no update dialog.
     */
    @After
    public void resetUpdateSettings() {
        server.data().latestVersion = "1.0.0";
        server.data().apkFile = null;
    }

    // ------------------------------------------------------------------ profile and personal info

    @Test
    public void personalPageShowsTheProfile() throws Exception {
        MeetActivity home = loginToHome();
        String name = me().name;
        // The home page fills the name from the server's profile, so it is waited for rather than
        // read at once.
        waitFor(() -> name.equals(text(home, R.id.tv_name)));
        // The loaded profile is also cached for the app, where openInfo later waits for it.
        assertEquals(name, UserInfoManager.getPersonalInfo(MainApplication.getContext()).getName());
    }

    @Test
    public void editedInfoIsSavedAndThePersonalPageReloads() throws Exception {
        MeetActivity home = loginToHome();
        PersonalInfoActivity info = openInfo(home);
        type(info, R.id.et_name, "张三");
        click(info, R.id.ll_sex);
        // The sex dialog lists its choices as text, so the choice is tapped by its label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        type(info, R.id.et_detail, "产品经理");
        type(info, R.id.et_email, "zhangsan@example.com");
        click(info, R.id.btn_ok);
        assertEquals("个人资料已保存", waitForToast());
        assertTrue(info.isFinishing());
        // The server stores the chosen sex as the code 2.
        assertEquals("2", me().sex);
        assertEquals("产品经理", me().describe);
        assertEquals("zhangsan@example.com", me().email);
        // After saving, the home page shows the new name, so it has reloaded the profile.
        waitFor(() -> "张三".equals(text(home, R.id.tv_name)));
    }

    @Test
    public void areaChainClosesAtTheCountyAndIsSaved() throws Exception {
        PersonalInfoActivity info = openInfo(loginToHome());
        click(info, R.id.ll_position);
        ProvinceActivity province = next(info, ProvinceActivity.class);
        // Each area screen lists names as text; picking one opens the next level.
        clickText(province, "广东省");
        CityActivity city = next(province, CityActivity.class);
        clickText(city, "深圳市");
        CountyActivity county = next(city, CountyActivity.class);
        clickText(county, "南山区");
        // Picking the county closes all three area screens at once.
        assertTrue(county.isFinishing() && city.isFinishing() && province.isFinishing());
        assertEquals("广东省 深圳市 南山区", text(info, R.id.tv_position));
        click(info, R.id.btn_ok);
        waitFor(info::isFinishing);
        // The server keeps the county's id and the city's name as chosen.
        assertEquals("440305", me().town.id);
        assertEquals("深圳市", me().city.name);
    }

    @Test
    public void companyIsPickedFromTheIndexedList() throws Exception {
        // A second company with 10 resources, so it shows in the list.
        server.data().addCompany("北辰科技有限公司", "010-66668888", "BC2024", 10);
        PersonalInfoActivity info = openInfo(loginToHome());
        click(info, R.id.ll_company);
        CompanySelectActivity companies = next(info, CompanySelectActivity.class);
        clickText(companies, "北辰科技有限公司");
        assertTrue(companies.isFinishing());
        // The company screen finished with a result, handed to the info screen before its field is
        // read.
        deliver(info, companies);
        assertEquals("北辰科技有限公司", text(info, R.id.tv_company));
        click(info, R.id.btn_ok);
        waitFor(info::isFinishing);
        assertEquals("北辰科技有限公司", me().companyInformation);
    }

    @Test
    public void avatarGoesThroughPickerCropAndUploadAndIsServedBack() throws Exception {
        // Read permission granted, so the picker can list the device's images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "face.png"))) {
            // A 60 by 40 PNG written into public Pictures, so the picker lists it as face.png.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalInfoActivity info = openInfo(loginToHome());
        click(info, R.id.iv_avater);
        MultiImageSelectorActivity picker = next(info, MultiImageSelectorActivity.class);
        clickText(picker, "face.png");
        deliver(info, picker);
        // After the picker's result, the info screen opens the crop screen.
        UCropActivity crop = next(info, UCropActivity.class);
        deliver(info, crop);
        // The cropped file is read from the output Uri the crop screen was given.
        byte[] cropped = Files.readAllBytes(new File(crop.getIntent().<Uri>getParcelableExtra("ucrop.output_uri").getPath()).toPath());
        // The private avatar field turns non-empty after the upload answer arrives.
        waitFor(() -> !"".equals(field(info, "mAvatar")));
        click(info, R.id.btn_ok);
        waitFor(() -> me().headimgurl.startsWith("http"));
        // The server serves back at the profile's image address exactly the bytes of the cropped
        // file.
        assertArrayEquals(cropped, get(me().headimgurl));
    }

    @Test
    public void invalidEmailIsRefusedBeforeSending() throws Exception {
        // The email has no @, so it must be refused on the screen.
        PersonalInfoActivity info = openInfo(loginToHome());
        String email = me().email;
        type(info, R.id.et_email, "zhangsan.example.com");
        click(info, R.id.btn_ok);
        // The toast is read without waiting: the check runs before any request, and the screen
        // stays open.
        assertEquals(info.getString(R.string.personalinfo16), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        assertEquals(email, me().email);
    }

    // ------------------------------------------------------------------ meeting records

    @Test
    public void recordsAreFilteredByStartDateAndOpenTheirDetail() throws Exception {
        // Records held a day ago and today; the date filter should drop the first.
        ServerData.Meeting old = record("上周例会", -1);
        ServerData.Meeting today = record("今日评审", 0);
        MeetRecordActivtity records = openRow(loginToHome(), R.id.rl_meet_record, MeetRecordActivtity.class);
        waitFor(() -> texts(records).contains(old.title) && texts(records).contains(today.title));
        // Opens the start-date picker; confirming its preset date drops the older record.
        click(records, R.id.ll_left);
        waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("year_month_day") != null);
        DialogFragment picker = (DialogFragment) records.getSupportFragmentManager().findFragmentByTag("year_month_day");
        clickText(picker.getDialog().getWindow().getDecorView(), records.getString(R.string.makesure));
        waitFor(() -> !texts(records).contains(old.title));
        clickText(records, today.title);
        MeetRecordDetailActivity detail = next(records, MeetRecordDetailActivity.class);
        waitFor(() -> today.number.equals(text(detail, R.id.tv_num)));
        assertEquals(today.title, text(detail, R.id.tv_title));
        assertEquals(me().name, text(detail, R.id.tv_creator));
        // The 90-minute length from record() is shown as hours and minutes.
        assertEquals("1小时30分钟", text(detail, R.id.tv_duration));
    }

    @Test
    public void deletedRecordLeavesTheList() throws Exception {
        // Emptied so the list holds only this test's records and the row count is exact.
        server.data().meetings.clear();
        for (int i = 1; i <= 24; i++) {
            // 24 records, one to 24 days ago, newest first on the list.
            record("会议" + i, -i);
        }
        // the oldest: on the second page
        ServerData.Meeting meeting = record("待删除的会议", -30);
        MeetRecordActivtity records = openRow(loginToHome(), R.id.rl_meet_record, MeetRecordActivtity.class);
        // The second page first fails while the server refuses the login, then loads all 25 rows.
        failedPageComesNext(records, 25);
        row(records, 24).performClick();
        MeetRecordDetailActivity detail = next(records, MeetRecordDetailActivity.class);
        waitFor(() -> meeting.number.equals(text(detail, R.id.tv_num)));
        click(detail, R.id.tv_delete);
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_yes);
        assertEquals("会议记录已删除", waitForToast());
        // The server flags the record deleted; the detail screen closes.
        assertTrue(detail.isFinishing() && meeting.recordDeleted);
        // the list is loaded again from its first page
        waitFor(() -> rows(records) == 20);
    }

    // ------------------------------------------------------------------ orders, notices, feedback, about

    @Test
    public void ordersAreListedWithTheirItemsUnpaid() throws Exception {
        OrderManageActivity orders = openRow(loginToHome(), R.id.rl_order, OrderManageActivity.class);
        // The first order in the server's data, the seeded one.
        String number = server.data().orders.get(0).number;
        waitFor(() -> texts(orders).contains("订单号: " + number));
        List<String> texts = texts(orders);
        assertTrue(texts.contains("未支付"));
        // The item line shows its name, places, billing term and price; the line below shows the
        // quantity and its total.
        assertTrue(texts.contains("云会议室 25方（年付）  ¥3600.00"));
        assertTrue(texts.contains("×2  ¥200.00"));
        assertTrue(texts.contains("有效期至 2026-12-31"));
    }

    @Test
    public void ordersAndNoticesAskAgainForALaterPageThatFailed() throws Exception {
        // Kept so the finally block can remove only the orders this test adds.
        int before = server.data().orders.size();
        for (int i = 0; i < 20; i++) {
            // 20 more orders, 21 notices: more than a page of 20 each, so a second page exists.
            server.data().addOrder(me(), new ServerData.OrderItem("电话入会 1000分钟", 10000, 1, "2026-12-31"));
        }
        for (int i = 0; i < 21; i++) {
            server.data().addNotice(me(), "通知" + i, "内容" + i);
        }
        MeetActivity home = loginToHome();
        try {
            // The expected count is every order of the seeded user, seeded ones included.
            failedPageComesNext(openRow(home, R.id.rl_order, OrderManageActivity.class),
                    (int) server.data().orders.stream().filter(order -> order.user == me()).count());
        } finally {
            // Removes the added orders so later tests see the seeded list again.
            server.data().orders.subList(before, server.data().orders.size()).clear();
        }
        failedPageComesNext(openRow(home, R.id.rl_notice, NoticeActivity.class),
                (int) server.data().notices.stream().filter(notice -> notice.user == me()).count());
    }

    @Test
    public void noticesAreListedAndMarkedRead() throws Exception {
        ServerData.Notice notice = server.data().addNotice(me(), "会议室到期提醒", "您的云会议室将于 30 天后到期");
        NoticeActivity notices = openRow(loginToHome(), R.id.rl_notice, NoticeActivity.class);
        waitFor(() -> texts(notices).contains(notice.content));
        // Listing the notices is enough for the server to mark this one read.
        assertTrue(notice.read);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        SettingActivity setting = openRow(loginToHome(), R.id.rl_setting, SettingActivity.class);
        click(setting, R.id.rl_feedback);
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        type(feedback, R.id.et_title, "入会慢");
        type(feedback, R.id.et_detail, "扫码入会要等十几秒");
        click(feedback, R.id.btn_submit);
        assertEquals("感谢您的反馈", waitForToast());
        assertTrue(feedback.isFinishing());
        // The latest feedback in the server's data is the one just sent.
        ServerData.Feedback sent = server.data().feedbacks.get(server.data().feedbacks.size() - 1);
        assertEquals("扫码入会要等十几秒", sent.content);
        assertEquals(me(), sent.user);
    }

    @Test
    public void aboutShowsVersionRatesInAnInstalledMarketAndOpensTheLicence() throws Exception {
        PackageInfo market = new PackageInfo();
        // A market app installed in the package manager with a label, so the rate dialog can list
        // it by name.
        market.packageName = "com.huawei.appmarket";
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        market.applicationInfo.nonLocalizedLabel = "应用市场";
        shadowOf(MainApplication.getContext().getPackageManager()).installPackage(market);
        SettingActivity setting = openRow(loginToHome(), R.id.rl_setting, SettingActivity.class);
        click(setting, R.id.rl_aboutus);
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertEquals("当前版本：1.0.0", text(about, R.id.tv_aboutus_version));

        click(about, R.id.rl_aboutus);
        Dialog markets = ShadowDialog.getLatestDialog();
        clickText(markets.getWindow().getDecorView(), "应用市场");
        Intent rate = shadowOf(about).getNextStartedActivity();
        // Rating opens the app's store page, aimed at the chosen market's package.
        assertEquals("market://details?id=com.gardetor.suihui", rate.getDataString());
        assertEquals(market.packageName, rate.getPackage());
        // Choosing a market closes the dialog.
        assertFalse(markets.isShowing());

        click(about, R.id.rl_license);
        Html5Activity licence = next(about, Html5Activity.class);
        // The licence screen loads the agreement address from the app's cached init data.
        assertEquals(UserInfoManager.getAppInit(MainApplication.getContext()).getAgreement_url(),
                shadowOf((WebView) licence.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ invite, cache, update

    @Test
    public void inviteSharesTheCurrentMeetingEveryWay() throws Exception {
        loginToHome();
        ServerData.Meeting meeting = server.data().addMeeting(me(), "项目周会", time(0), 60);
        // Option h323 set to 1 adds the H.323 line to the share text.
        meeting.options.put("h323", "1");
        // 会议中时 MeetingAssistant 记下的会议号
        PrefUtil.putString(MainApplication.getContext(), "SP_MEETING_NO", meeting.number);

        click(openInvite(), R.id.tv_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String content = ((ClipboardManager) MainApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        // The copied text holds title, number, a join link on the app's scheme and the H.323
        // address.
        assertTrue(content.contains("项目周会") && content.contains("会议号：" + meeting.number)
                && content.contains("suihui://meeting?t=j&m=" + meeting.number) && content.contains("H.323入会：127.0.0.1"));

        for (int option : new int[]{R.id.tv_wechat, R.id.tv_sms}) {
            // Reset before each share, since waitForToast returns as soon as any toast exists and
            // would read the last one.
            ShadowToast.reset();
            MyInviteActivity invite = openInvite();
            click(invite, option);
            assertTrue(invite.isFinishing());
            assertEquals("分享成功", waitForToast());
        }

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.name = "Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = mail.activityInfo.packageName = "com.example.mail";
        // A mail app that answers mailto, so the email share finds a target.
        shadowOf(MainApplication.getContext().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        MyInviteActivity invite = openInvite();
        click(invite, R.id.tv_email);
        // Email sends the same text as was copied.
        assertEquals(content, shadowOf(invite).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitClearsTheImageCache() throws Exception {
        // Glide and its disk cache are one per process: let them take this test's application (its cache folder)
        for (Field single : new Field[]{Glide.class.getDeclaredField("glide"),
                DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        MeetActivity home = loginToHome();
        // A file in Glide's photo cache, which exit must remove.
        File cached = new File(Glide.getPhotoCacheDir(MainApplication.getContext()), "avatar.0");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        SettingActivity setting = openRow(home, R.id.rl_setting, SettingActivity.class);
        click(setting, R.id.rl_exit);
        // Exit returns to the login screen; the cache is cleared after, hence the wait.
        next(setting, LoginActivity.class);
        waitFor(() -> !cached.exists());
    }

    @Test
    public void newerVersionIsOfferedAndItsApkDownloadedAndChecked() throws Exception {
        File apk = File.createTempFile("suihui", ".apk");
        // Any bytes will do: the package is only checked against the app's signature.
        Files.write(apk.toPath(), "not signed like the app".getBytes());
        Dialog update = offeredUpdate(apk);
        assertTrue(texts(update.getWindow().getDecorView()).contains("发现新版本 V1.1.0"));
        click(update, R.id.btn_dialog_yes);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadDialog && progress.isShowing());

        DownloadManager downloads = (DownloadManager) MainApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping yes queues exactly one download request.
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // The request points at the server's download path for version 1.1.0.
        assertEquals(MyConstant.BASE_URL + "/download/suihui-1.1.0.apk", request.getUri().toString());
        // 代替系统下载：取回服务器提供的安装包，写到请求的位置，再报告成功
        byte[] served = get(request.getUri().toString());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), served);
        File saved = new File(request.getDestination().getPath());
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), served);
        // Marking the request successful lets the app's polling see the end of the download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> !progress.isShowing());
        // 安装前比对签名：签名与应用不同的安装包被删除，不去安装
        waitFor(() -> !saved.exists());
    }

    @Test
    public void cancelledDownloadStopsAskingForItsState() throws Exception {
        click(offeredUpdate(File.createTempFile("suihui", ".apk")), R.id.btn_dialog_yes);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Frames of DownloadUtil appear once its polling thread runs.
        waitFor(() -> pollingFrames() > 0);
        click(progress, R.id.btn_dialog_no);
        assertFalse(progress.isShowing());
        // No frames left means the polling thread has ended after cancel.
        waitFor(() -> pollingFrames() == 0);
    }

    /** Stack frames of DownloadUtil in all threads: its polling runs on a thread of its own. */
    private static long pollingFrames() {
        // Counts frames across all threads' current stacks; 0 means no thread is inside
        // DownloadUtil.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .filter(frame -> frame.getClassName().equals(DownloadUtil.class.getName())).count();
    }

    /** Offers version 1.1.0 with the given package over Wi-Fi at login, and returns the update dialog. */
    private static Dialog offeredUpdate(File apk) throws Exception {
        // A version above the app's 1.0.0 and the package the server will serve.
        server.data().latestVersion = "1.1.0";
        server.data().apkFile = apk;
        ConnectivityManager connectivity = (ConnectivityManager) MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, under which the update is offered.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        loginToHome();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void upToDateVersionShowsNoUpdateDialog() throws Exception {
        MeetActivity home = loginToHome();
        waitFor(() -> me().name.equals(text(home, R.id.tv_name)));
        // Ten rounds of 100 ms on the looper's clock give a late update dialog time to appear.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog2);
    }

    // ------------------------------------------------------------------ helpers

    private static ServerData.User me() {
        // Looked up each time from the server's current data.
        return server.data().userByTel("13800000000");
    }

    /** A meeting of the seeded user that has been held, starting `days` from today, 90 minutes long. */
    private static ServerData.Meeting record(String title, int days) {
        ServerData.Meeting meeting = server.data().addMeeting(me(), title, time(days), 90);
        // State 2, so the meeting counts as held.
        meeting.state = 2;
        return meeting;
    }

    private static String time(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** Opens a row of the personal page. */
    private static <T extends Activity> T openRow(MeetActivity home, int row, Class<T> screen) throws Exception {
        // The personal page's rows may not be there at once, so their presence is waited for.
        waitFor(() -> home.findViewById(row) != null);
        click(home, row);
        return next(home, screen);
    }

    /** Opens the personal info screen once the profile has been loaded (it fills the form). */
    private static PersonalInfoActivity openInfo(MeetActivity home) throws Exception {
        // The screen fills its form from the cached profile, so it must be loaded first.
        waitFor(() -> UserInfoManager.getPersonalInfo(MainApplication.getContext()) != null);
        return openRow(home, R.id.rl_personal_info, PersonalInfoActivity.class);
    }

    /** Opens the invite sheet as the meeting's invite menu does, and waits for its share text. */
    private static MyInviteActivity openInvite() throws Exception {
        Intent intent = new Intent("com.gardetor.suihui.intent.action.MeetingInvite");
        // The action resolves to the invite screen through the app's manifest.
        assertEquals(MyInviteActivity.class.getName(),
                MainApplication.getContext().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MyInviteActivity invite = launch(MyInviteActivity.class, intent);
        // The share text is built after an answer arrives; its private field is null until then.
        waitFor(() -> field(invite, "mShareContent") != null);
        return invite;
    }

    /** A private field of a screen, for waiting on state the screen does not show. */
    private static Object field(Object screen, String name) throws Exception {
        // getDeclaredField looks only at the screen's own class, not its superclasses.
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private static void deliver(Activity from, Activity finished) {
        // Passes the finished screen's own intent with the result code and data it set.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of all text views under root. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Text views are taken whole; their children, if any, are not searched.
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are visited in order, so texts come out depth first in layout order.
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void clickText(Activity activity, String text) throws Exception {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Waits for a view showing text and taps it: the nearest clickable one, or its row of a list. */
    private static void clickText(View root, String text) throws Exception {
        waitFor(() -> find(root, text) != null);
        // Climbs from the matched view to its parents until one can take the tap.
        for (View view = find(root, text); ; view = (View) view.getParent()) {
            // A view directly inside a list is tapped as the list's item, so the item click
            // handler runs.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            // Otherwise the nearest view with a click listener is tapped.
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
    }

    private static View find(View root, String text) {
        // The first match, depth first; the whole shown text must equal text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response from the server into memory.
            return in.readAllBytes();
        }
    }
}
