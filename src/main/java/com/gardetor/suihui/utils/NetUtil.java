/*
 * Collects the app's server calls as static methods that each build a form-parameter map and POST
 * it to one endpoint from MyConstant. Each call first loads a base map from MainApplication:
 * getCommonParams for calls that work without a session, getUserParams for calls that need a
 * logged-in user, then adds its own keys. Calls that take a NetRequest go through requestNetData,
 * which passes the request to a new NetTool. Calls that take a StringCallback build an OkHttpUtils
 * POST form themselves and give the callback straight to execute. handleResponseCode and
 * showLogoutDialog keep one static dialog that asks the user to log in again.
 */
package com.gardetor.suihui.utils;

import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.ui.activity.BaseActivity;
import com.gardetor.suihui.ui.dialog.CommonDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类功能： 存放网络请求代码
 */
public class NetUtil {
    /**
     * Single re-login dialog kept across calls so showLogoutDialog can reuse it. It is rebuilt
     * when BaseActivity.mActivity no longer matches its owner activity.
     */
    private static CommonDialog mDialog;
    /**
     * Holds the map of the most recent request. Every builder assigns it before adding keys, so
     * its content is only meaningful inside the call that just set it.
     */
    private static Map<String, String> params;

    /**
     * 请求网络
     */
    private static void requestNetData(String url, Map<String, String> params, NetRequest netRequest) {
        // A new NetTool wraps each NetRequest, so every request has its own handler for its
        // result. The map is passed in as an argument rather than read from the static field.
        NetTool tool = new NetTool(netRequest);
        tool.post(url, params);
    }

    //****************************************************************************************登录类请求***************//

    /**
     * 请求类型 公共
     * URL    基本初始化接口
     */
    public static void init(NetRequest netRequest) {
        params = MainApplication.getCommonParams();
        // The fixed dtype value "2" is added on top of the common map. upgrade sends the same
        // value.
        params.put("dtype", "2");
        requestNetData(MyConstant.URL_BASE_INIT, params, netRequest);
    }

    /**
     * 登陆
     */
    public static void login(String tel, String password, NetRequest request) {
        // The phone and password go to getUserParams here, not as separate put calls, so this map
        // is the only one built from explicit credentials.
        params = MainApplication.getUserParams(tel, password);
        requestNetData(MyConstant.URL_BASE_LOGIN, params, request);
    }

    /**
     * 发送验证码
     */
    public static void sendCode(String type, String tel, String imgcode, NetRequest request) {
        params = MainApplication.getCommonParams();
        params.put("type", type);
        params.put("tel", tel);
        // The device_id comes from ProjectUtil.getUniqueId, the same source getImgCode uses, so
        // the typed image code is sent with the identifier it was fetched under.
        params.put("device_id", ProjectUtil.getUniqueId(MainApplication.getContext()));
        params.put("code", imgcode);
        requestNetData(MyConstant.URL_BASE_SENDCODE, params, request);
    }

    /**
     * 注册
     */
    public static void register(String phone, String password, String code, NetRequest request) {
        // Registration sends the phone under "tel", as sendCode does, along with the password and
        // the SMS code.
        params = MainApplication.getCommonParams();
        params.put("tel", phone);
        params.put("password", password);
        params.put("code", code);
        requestNetData(MyConstant.URL_BASE_REGISTER, params, request);
    }

    /**
     * 验证验证码是否有效
     */
    public static void checkCode(String code, String phone, NetRequest request) {
        params = MainApplication.getCommonParams();
        params.put("code", code);
        // Unlike sendCode and register, this call sends the number under the key "phone".
        // changePwd uses the same key.
        params.put("phone", phone);
        requestNetData(MyConstant.URL_BASE_CHECKCODE, params, request);
    }

    /**
     * 重置密码
     */
    public static void changePwd(String phone, String pwd, NetRequest request) {
        params = MainApplication.getCommonParams();
        params.put("phone", phone);
        // The new password is sent as "new_pass". No old password is needed, because this path
        // resets the password with the phone number.
        params.put("new_pass", pwd);
        requestNetData(MyConstant.URL_BASE_CHANGEPWD, params, request);
    }

    /**
     * 获取通讯录头像链接
     */
    public static void getHeadimgUrl(String phone, StringCallback callback) {
        params = MainApplication.getCommonParams();
        params.put("tel", phone);
        // Skips NetTool. The raw response string reaches the caller's StringCallback without going
        // through any NetRequest handling.
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_BASE_GETHEADIMGURL);
        builder.params(params).build().execute(callback);
    }

    /**
     * 会议密码验证密码
     */
    public static void checkMeetPwd(String meetnum, NetRequest request) {
        params = MainApplication.getCommonParams();
        // Only the meeting number is sent. The server's reply tells the caller whether a password
        // is required before meetJoin.
        params.put("meeting_number", meetnum);
        requestNetData(MyConstant.URL_BASE_CHECKMEETPWD, params, request);
    }

    /**
     * 会议密码加入会议
     */
    public static void meetJoin(String meetnum, String password, String name, StringCallback callback) {
        params = MainApplication.getCommonParams();
        params.put("meeting_number", meetnum);
        params.put("password", password);
        params.put("name", name);
        // Joining sends the meeting number, password and display name with common, sessionless
        // parameters, and the caller parses the reply in its StringCallback.
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_BASE_MEETJOIN);
        builder.params(params).build().execute(callback);
    }

    /**
     * URL参入加入会议
     */
    public static void attendByUrl(String meetnum, String pwd, NetRequest request) {
        params = MainApplication.getCommonParams();
        // The fixed type "2" is added next to the meeting number and password. startByUrl sends
        // the same type value.
        params.put("type", "2");
        params.put("meeting_number", meetnum);
        params.put("password", pwd);
        requestNetData(MyConstant.URL_ATTEND_BYURL, params, request);
    }

    /**
     * 获取验证码
     */
    public static void getImgCode(NetRequest request) {
        params = MainApplication.getCommonParams();
        // Every layout value after device_id is a fixed string, so each image-code request asks
        // for the same format. Only the device identifier changes between requests.
        params.put("device_id", ProjectUtil.getUniqueId(MainApplication.getContext()));
        params.put("width", "100");
        params.put("height", "32");
        params.put("pixel", "20");
        params.put("code_len", "4");
        params.put("line_num", "1");
        params.put("interference", "5");
        requestNetData(MyConstant.URL_GET_IMGCODE, params, request);
    }


    //*********************************************************************************首页类请求******************************************//
    /**
     * 类型 会议
     * URL  会议分享
     */
    public static void meetingShare(String meetingNo, NetRequest request) {
        params = MainApplication.getCommonParams();
        // Sharing needs only the meeting number and common parameters, so it also works without a
        // login.
        params.put("meeting_number", meetingNo);
        requestNetData(MyConstant.URL_MEETING_SHARE, params, request);
    }

    //*************************************************************************我的类接口请求********************************************//
    /**
     * 类型 公共
     * URL   更新接口
     *
     */
    public static void upgrade(boolean login, NetRequest request) {
        // The login flag picks the base map. true adds the user's session parameters, false sends
        // only common ones. In both cases dtype and the app version from ProjectUtil.getVersion
        // are added afterwards.
        if (login) {
            params = MainApplication.getUserParams();
        } else {
            params = MainApplication.getCommonParams();
        }

        params.put("dtype", "2");
        params.put("version", ProjectUtil.getVersion(MainApplication.getContext()));
        requestNetData(MyConstant.URL_BASE_UPGRADE, params, request);
    }

    /**
     * 请求用户个人信息
     */
    public static void getUserInfo(StringCallback callback) {
        // Uses only the session parameters. The user is identified by whatever getUserParams
        // supplies.
        params = MainApplication.getUserParams();
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_USERINFO);
        builder.params(params).build().execute(callback);
    }

    /**
     * 更新个人信息
     */
    public static void updateUserInfo(String avatar, String name, String sex, String describe,
                                      String provinces, String city, String town, String email, String companyId,
                                      NetRequest request) {
        // All nine profile fields are put even when the caller passes null. What the server does
        // with a null value is decided by the form builder and the server, not here.
        params = MainApplication.getUserParams();
        params.put("avatar", avatar);
        params.put("name", name);
        params.put("sex", sex);
        params.put("describe", describe);
        params.put("provinces", provinces);
        params.put("city", city);
        params.put("town", town);
        params.put("email", email);
        params.put("company_id", companyId);
        requestNetData(MyConstant.URL_UPDATE_USERINFO, params, request);
    }

    /**
     * 修改密码
     */
    public static void modifyPwd(String oldpassword, String pwd, String confirmpassword, NetRequest request) {
        params = MainApplication.getUserParams();
        // The old password and the new password with its confirmation are all sent. Checking that
        // they match is left to the caller or the server.
        params.put("original_password", oldpassword);
        params.put("new_password", pwd);
        params.put("confirm_password", confirmpassword);
        requestNetData(MyConstant.URL_MODIFY_PWD, params, request);
    }

    /**
     * 获取消息通知内容
     */
    public static void msgNotice(int page, StringCallback callback) {
        params = MainApplication.getUserParams();
        // Page size is fixed at 20. For example, msgNotice(3, cb) posts page="3" and pagenum="20",
        // so the caller moves forward by increasing page only.
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_MSG_NOTICE);
        builder.params(params).build().execute(callback);
    }

    /**
     * 我的会议列表接口
     */
    public static void myMeeting(int page, StringCallback callback) {
        params = MainApplication.getUserParams();
        // Same paging scheme as msgNotice: the caller's page number with a fixed pagenum of 20.
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_MY_MEETING);
        builder.params(params).build().execute(callback);
    }

    /**
     * 解除绑定
     */
    public static void resourceUnbind(NetRequest request) {
        // resourceUnbind, isBinding, checkCount, checkUserType, cancelApply and meetingInfo all
        // send only the session map. The URL alone selects the operation.
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_RESOURCE_UNBIND, params, request);
    }

    /**
     * 检查是否绑定
     */
    public static void isBinding(NetRequest request) {
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_IS_BINDING, params, request);
    }

    /**
     * 绑定资源
     */
    public static void binding(String type, String code, NetRequest request) {
        params = MainApplication.getUserParams();
        // The binding type and code come from the caller and are sent unchanged with the session
        // parameters.
        params.put("type", type);
        params.put("code", code);
        requestNetData(MyConstant.URL_BINDING, params, request);
    }

    /**
     * 查询数量
     */
    public static void checkCount(NetRequest request) {
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_CHECK_COUNT, params, request);
    }

    /**
     * 判断用户属于哪部门
     */
    public static void checkUserType(NetRequest request) {
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_CHECK_USERTYPE, params, request);
    }

    /**
     * 查询资源
     */
    public static void checkResource(String date, String duration, NetRequest request) {
        params = MainApplication.getUserParams();
        // The date and duration strings are passed through as given. Their format must match what
        // the server expects, because nothing here checks or converts them.
        params.put("date", date);
        params.put("duration", duration);
        requestNetData(MyConstant.URL_CHECK_RESOURCE, params, request);
    }

    /**
     * 取消申请
     */
    public static void cancelApply(NetRequest request) {
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_CANCEL_APPLY, params, request);
    }

    /**
     * 二维码登录
     */
    public static void qrcodeLogin(String type, String uuid, StringCallback callback) {
        params = MainApplication.getUserParams();
        params.put("type", type);
        // user_id is filled from the stored login token, not from a user id field. getLoginInfo
        // must return a non-null object here, or this line throws before any request is made.
        params.put("user_id", UserInfoManager.getLoginInfo(MainApplication.getContext()).getToken());
        params.put("idstr", uuid);
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_QRCODE_LOGIN);
        builder.params(params).build().execute(callback);
    }

    /**
     * 会议详情
     */
    public static void meetingDetail(String meetingid, NetRequest request) {
        params = MainApplication.getUserParams();
        // meetingDetail and meetingRecordDetail both send only meeting_id on top of the session
        // map, and differ by endpoint.
        params.put("meeting_id", meetingid);
        requestNetData(MyConstant.URL_MEETING_DETAIL, params, request);
    }

    /**
     * 更新会议信息
     */
    public static void meetingUpdateInfo(String meetingid, String starttime,
                                         String duration, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("meeting_id", meetingid);
        // The new start time is sent under the key "date", not "start_time" as in forward.
        params.put("date", starttime);
        params.put("duration", duration);
        requestNetData(MyConstant.URL_MEETING_UPDATEINFO, params, request);
    }

    /**
     * 使用个人资源开始
     */
    public static void current(String title, String pwd, String roomNum, String h323, String cmr, String record,
                               String telMeeting, String fixed, StringCallback callback) {
        params = MainApplication.getUserParams();
        // Starts a meeting now, so no start time, duration, loop or advance keys are sent. Keys
        // that forward also uses, such as "recored" and "is_fixed_meeting", are spelled the same
        // way here.
        params.put("title", title);
        params.put("password", pwd);
        params.put("room_num", roomNum);
        params.put("h323", h323);
        params.put("cmr", cmr);
        params.put("recored", record);
        params.put("tel_meeting", telMeeting);
        params.put("is_fixed_meeting", fixed);
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_MEETING_CURRENT);
        builder.params(params).build().execute(callback);
    }

    /**
     * 预定会议
     */
    public static void forward(String title, String pwd, String starttime, String duration, String loop, String loopEndDate,
                               String roomNum, String advance, String h323, String cmr, String record, String live, String telMeeting,
                               String webinar, String fixed, NetRequest request) {
        params = MainApplication.getUserParams();
        // Builds the same fifteen keys as recurringMeetCreate. The two calls differ only in their
        // URL and in how the reply arrives.
        params.put("title", title);
        params.put("password", pwd);
        params.put("start_time", starttime);
        params.put("duration", duration);
        params.put("loop", loop);
        params.put("loop_end_date", loopEndDate);
        params.put("room_num", roomNum);
        params.put("advance", advance);
        params.put("h323", h323);
        params.put("cmr", cmr);
        params.put("recored", record);
        params.put("live", live);
        params.put("tel_meeting", telMeeting);
        params.put("webinar", webinar);
        params.put("is_fixed_meeting", fixed);
        requestNetData(MyConstant.URL_MEETING_FORWARD, params, request);
    }

    /**
     * 会议前删除
     */
    public static void meetingRemove(String type, String meetingId, NetRequest request) {
        params = MainApplication.getUserParams();
        // The type goes with meeting_id so one endpoint can handle different kinds of removal
        // before a meeting. meetingDel uses a separate URL.
        params.put("type", type);
        params.put("meeting_id", meetingId);
        requestNetData(MyConstant.URL_MEETING_REMOVE, params, request);
    }

    /**
     * 删除录播
     */
    public static void meetingDel(String meetingId, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("meeting_id", meetingId);
        requestNetData(MyConstant.URL_MEETING_DEL, params, request);
    }

    /**
     * 按时间筛选资源
     */
    public static void resourceList(String date, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("date", date);
        requestNetData(MyConstant.URL_RESOURCE_LIST, params, request);
    }

    /**
     * 启动会议
     */
    public static void meetingStart(String meetingId, StringCallback callback) {
        params = MainApplication.getUserParams();
        // Sends only meeting_id and returns the raw reply to the StringCallback, so the caller
        // reads any start details itself.
        params.put("meeting_id", meetingId);
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_MEETING_START);
        builder.params(params).build().execute(callback);
    }

    /**
     * 当前会议信息
     */
    public static void meetingInfo(NetRequest request) {
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_MEETING_INFO, params, request);
    }

    /**
     * 会议记录
     */
    public static void meetingLog(String starttime, String endtime, int page, StringCallback callback) {
        params = MainApplication.getUserParams();
        // The time range plus paging, with a fixed pagenum of 20. For example, page 1 returns the
        // first 20 records in the range.
        params.put("start_time", starttime);
        params.put("end_time", endtime);
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_MEETING_LOG);
        builder.params(params).build().execute(callback);
    }

    /**
     * 会议记录详情
     */
    public static void meetingRecordDetail(String meetingid, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("meeting_id", meetingid);
        requestNetData(MyConstant.URL_MEETING_RECORDDETAIL, params, request);
    }

    /**
     * 资源信息接口
     */
    public static void resourceInfo(String idStr, int page, StringCallback callback) {
        params = MainApplication.getUserParams();
        // idStr is sent whole as "meeting_ids". Joining several ids into one string is the
        // caller's job.
        params.put("meeting_ids", idStr);
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_RESOURCE_INFO);
        builder.params(params).build().execute(callback);
    }

    /**
     * 类型  会议
     * URL  会议权属
     */
    public static void meetingOwn(String meetingNo, StringCallback callback) {
        params = MainApplication.getUserParams();
        // Ownership is looked up by the public meeting number, not the internal meeting_id, and
        // needs a logged-in session.
        params.put("meeting_number", meetingNo);
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_MEETING_OWN);
        builder.params(params).build().execute(callback);
    }

    /**
     * 类型  会议
     * URL  循环会议创建
     */
    public static void recurringMeetCreate(String title, String pwd, String starttime,
                                           String duration, String loop, String loopEndDate,
                                           String roomNum, String advance,
                                           String h323, String cmr, String record,
                                           String live, String telMeeting,
                                           String webinar, String fixed, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("title", title);
        params.put("password", pwd);
        params.put("start_time", starttime);
        params.put("duration", duration);
        params.put("loop", loop);
        params.put("loop_end_date", loopEndDate);
        params.put("room_num", roomNum);
        params.put("advance", advance);
        params.put("h323", h323);
        params.put("cmr", cmr);
        params.put("recored", record);
        params.put("live", live);
        params.put("tel_meeting", telMeeting);
        params.put("webinar", webinar);
        params.put("is_fixed_meeting", fixed);

        // The same parameter set as forward, posted to the recurring-meeting endpoint.
        requestNetData(MyConstant.URL_RECURRING_MEETCREATE, params, request);
    }

    /**
     * 类型 会议
     * URL  区域列表
     */
    public static void areaList(String areaId, NetRequest request) {
        params = MainApplication.getUserParams();
        // The caller's area id selects which level of the area list to return.
        params.put("area_id", areaId);
        requestNetData(MyConstant.URL_AREA_LIST, params, request);
    }

    /**
     * 类型   关于
     * URL  用户反馈
     */
    public static void feedback(String title, String content, NetRequest request) {
        params = MainApplication.getUserParams();
        // Feedback carries only a title and content on top of the session parameters.
        params.put("title", title);
        params.put("content", content);
        requestNetData(MyConstant.URL_FEEDBACK, params, request);
    }

    /**
     * 类型：公共
     * URL：App上传图片
     */
    public static void appUploadImg(String imagePath, StringCallback callback) {
        // imagePath must be non-null and contain a '/'. With none, slashIndex is -1 and
        // substring(0, -1) throws. Example: "/sdcard/pic/a.jpg" gives picPath "/sdcard/pic" and
        // picName "a.jpg".
        int slashIndex = imagePath.lastIndexOf("/");
        String picPath = imagePath.substring(0, slashIndex);  //文件所在路径
        String picName = imagePath.substring(slashIndex + 1); //文件名字
        File file = new File(picPath, picName);
        // When the file is missing, only a toast is shown. No request is made and the callback is
        // never invoked, so callers waiting on it get no reply.
        if (!file.exists()) {
            ToastUtil.showToast(MainApplication.getContext(), "文件不存在，请检查文件路径");
        } else {
            params = MainApplication.getCommonParams();
            // The thumbnail size list is sent as a JSON string in one form field, next to the
            // common parameters.
            params.put("thumb", "[{\"width\":200,\"height\":200}]");
            // The file goes up as a multipart part named "file", with the name taken from the
            // path. The form parameters are added to the same builder afterwards.
            PostFormBuilder builder = OkHttpUtils.post().addFile("file", picName, file).url(MyConstant.URL_APP_UPLOADIMG);
            builder.params(params).build().execute(callback);
        }

    }

    /**
     * 根据返回码提示用户重新登录
     */
    public static void handleResponseCode(int code, Object object) {
        // Only code 200 opens the re-login dialog. Any other code returns without doing anything.
        if (code == 200) {
            showLogoutDialog();
        }
    }

    /**
     * 弹出提示重新登录的对话框
     */
    private static void showLogoutDialog() {
        // The dialog is built on the current screen, again when that screen has changed. Otherwise
        // it is only re-shown when hidden, so repeated triggers never stack several dialogs.
        if (mDialog == null || mDialog.getOwnerActivity() != BaseActivity.mActivity) {
            String content = "请退出并重新登录";
            // The dialog is attached to whatever BaseActivity.mActivity holds at this moment, so
            // that field must point to a live activity.
            mDialog = new CommonDialog(BaseActivity.mActivity, content,
                    CommonUtil.getString(R.string.hostmeeting31), false);
            mDialog.setOwnerActivity(BaseActivity.mActivity);
            // Confirming only dismisses the dialog. It clears no session and starts no screen.
            mDialog.setYesOnclickListener(new CommonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            ProjectUtil.setDialogWindowAttr(mDialog);
        } else if (!mDialog.isShowing()) {
            mDialog.show();
            ProjectUtil.setDialogWindowAttr(mDialog);
        }
    }

    /**
     * 类型  会议
     * URL  订单
     */
    public static void orderList(int page, StringCallback callback) {
        params = MainApplication.getUserParams();
        // Orders use the same fixed page size of 20 as the other paged lists.
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_ORDER_LIST);
        builder.params(params).build().execute(callback);
    }

    /**
     * 类型  会议
     * URL  邀请码
     */
    public static void invitationCode(String code, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("code", code);
        requestNetData(MyConstant.URL_INVITATION_CODE, params, request);
    }

    /**
     * 结束会议
     */
    public static void endMeeting(String uid, String meetingNo, NetRequest request) {
        // Ending a meeting uses common parameters with an explicit uid instead of the session map.
        // The caller chooses which user ends it.
        params = MainApplication.getCommonParams();
        params.put("uid", uid);
        params.put("meeting_number", meetingNo);
        requestNetData(MyConstant.URL_MEETING_END, params, request);
    }

    /**
     * 用户退出登录
     */
    public static void logout(NetRequest request) {
        // Sends only the session map. Any local logout state is handled outside this method.
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_USER_LOGOUT, params, request);
    }

    /**
     * 查询资源的时间占用
     */
    public static void checkTime(String type, String resourceId, String meetingId,
                                 String date, String duration, StringCallback callback) {
        params = MainApplication.getUserParams();
        params.put("type", type);
        params.put("resource_id", resourceId);
        // The meeting id is sent under "meetInfoId", which differs from the "meeting_id" key used
        // elsewhere, next to the resource id and the time window to check.
        params.put("meetInfoId", meetingId);
        params.put("date", date);
        params.put("duration", duration);
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_CHECK_TIME);
        builder.params(params).build().execute(callback);
    }

    /**
     * 查看已预定的会议室或设备
     */
    public static void checkRoom(String time, String duration, StringCallback callback) {
        params = MainApplication.getUserParams();
        // The time is sent as "start_time" here but as "time" in roomList, although both take a
        // time string.
        params.put("start_time", time);
        params.put("duration", duration);
        PostFormBuilder builder = OkHttpUtils.post().url(MyConstant.URL_CHECK_ROOM);
        builder.params(params).build().execute(callback);
    }

    /**
     * 会议室列表接口
     */
    public static void roomList(String time, NetRequest request) {
        params = MainApplication.getUserParams();
        // Only the session map and the time are sent. Any filtering by the time happens on the
        // server.
        params.put("time", time);
        requestNetData(MyConstant.URL_ROOM_LIST, params, request);
    }

    /**
     * 心跳包请求
     */
    public static void heartBeat(String userId, String meetingNo, String type, String username, NetRequest request) {
        // Each heartbeat uses common parameters and sends the user id, meeting number, type and
        // name explicitly, so it works without getUserParams.
        params = MainApplication.getCommonParams();
        params.put("user_id", userId);
        params.put("meeting_number", meetingNo);
        params.put("type", type);
        params.put("user_name", username);
        requestNetData(MyConstant.URL_BASE_HEARTBEAT, params, request);
    }

    /**
     * 会议状态判断
     */
    public static void checkMeetState(String meetnum, NetRequest netRequest) {
        params = MainApplication.getCommonParams();
        // This call sends the number under "meet_number", not "meeting_number" as the other
        // meeting calls do.
        params.put("meet_number", meetnum);
        requestNetData(MyConstant.URL_BASE_CHECKMEETSTATE, params, netRequest);
    }

    /**
     * 公司列表
     */
    public static void companyList(NetRequest request) {
        // Lists companies with common parameters only, so it can run before login, for example
        // when filling updateUserInfo's companyId.
        params = MainApplication.getCommonParams();
        requestNetData(MyConstant.URL_BASE_COMPANYLIST, params, request);
    }

    /**
     * 查询会议室/设备
     */
    public static void resourceManage(NetRequest request) {
        params = MainApplication.getUserParams();
        requestNetData(MyConstant.URL_RESOURCE_MANAGE, params, request);
    }

    /**
     * 通过URL参数启动会议
     */
    public static void startByUrl(String meetnum, String userToken, String sign, String time, NetRequest request) {
        // A new HashMap replaces the common map, so only the eight keys below are sent. Key and
        // secret come straight from MyConstant, and the caller supplies the signature and time.
        params = new HashMap<String, String>();
        params.put("key", MyConstant.NET_PARAMS_KEY_VALUE);
        params.put("secret", MyConstant.NET_PARAMS_SECRET_VALUE);
        params.put("login_type", "user");
        params.put("meeting_number", meetnum);
        params.put("type", "2");
        params.put("user_token", userToken);
        params.put("sign", sign);
        params.put("time", time);

        requestNetData(MyConstant.URL_START_BYURL, params, request);
    }

    /**
     * 查询会议用户
     */
    public static void queryUser(String meetnum, NetRequest request) {
        params = MainApplication.getCommonParams();
        // Looks up users by meeting number with common parameters only, so no login session is
        // needed.
        params.put("meeting_number", meetnum);

        requestNetData(MyConstant.URL_QUERY_USER, params, request);
    }

}
