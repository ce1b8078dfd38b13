/*
 * Holds fixed values shared by the network code: the server and socket addresses, the key and
 * secret put into every request, two user-facing error texts, and one URL per server endpoint. The
 * two addresses come from system properties, with local defaults. Every endpoint URL is built from
 * BASE_URL when the class is first loaded. Because all fields are static final, a property set
 * after that first load changes nothing.
 */
package com.gardetor.suihui;

/**
 * 该类功能： 常量（服务器地址、接口地址、提示语）
 */
public class MyConstant {
    /**
     * The meeting server's address: a setting (system property "suihui.server"), by default this
     * machine.
     */
    public static final String BASE_URL = System.getProperty("suihui.server", "http://localhost:18080");
    /** The server's socket.io address (system property "suihui.socket"). */
    public static final String SOCKET_URL = System.getProperty("suihui.socket", "http://localhost:18081");

    /**
     * MainApplication.getCommonParams and getCommonJsonObject send this as "key" and the next
     * value as "secret", so every parameter map and socket payload carries both.
     */
    public static final String NET_PARAMS_KEY_VALUE = "suihui_app";
    public static final String NET_PARAMS_SECRET_VALUE = "suihui_secret";

    /**
     * A user-facing message saying the network is unavailable; the next one asks the user to retry
     * later after a server error.
     */
    public static final String ON_NET_ERROR = "网络不可用，请检查网络连接";
    public static final String ON_SERVER_ERROR = "服务器异常，请稍后再试";

    public static final String URL_BASE_INIT = BASE_URL + "/api/init";
    public static final String URL_BASE_LOGIN = BASE_URL + "/api/login";
    public static final String URL_BASE_SENDCODE = BASE_URL + "/api/sendCode";
    public static final String URL_BASE_REGISTER = BASE_URL + "/api/register";
    public static final String URL_BASE_CHECKCODE = BASE_URL + "/api/checkCode";
    public static final String URL_BASE_CHANGEPWD = BASE_URL + "/api/changePwd";
    public static final String URL_BASE_GETHEADIMGURL = BASE_URL + "/api/getHeadimgUrl";
    public static final String URL_BASE_CHECKMEETPWD = BASE_URL + "/api/checkMeetPwd";
    public static final String URL_BASE_MEETJOIN = BASE_URL + "/api/meetJoin";
    public static final String URL_ATTEND_BYURL = BASE_URL + "/api/attendByUrl";
    public static final String URL_GET_IMGCODE = BASE_URL + "/api/getImgCode";
    public static final String URL_MEETING_SHARE = BASE_URL + "/api/meetingShare";
    public static final String URL_BASE_UPGRADE = BASE_URL + "/api/upgrade";
    public static final String URL_USERINFO = BASE_URL + "/api/getUserInfo";
    public static final String URL_UPDATE_USERINFO = BASE_URL + "/api/updateUserInfo";
    public static final String URL_MODIFY_PWD = BASE_URL + "/api/modifyPwd";
    public static final String URL_MSG_NOTICE = BASE_URL + "/api/msgNotice";
    public static final String URL_MY_MEETING = BASE_URL + "/api/myMeeting";
    public static final String URL_RESOURCE_UNBIND = BASE_URL + "/api/resourceUnbind";
    public static final String URL_IS_BINDING = BASE_URL + "/api/isBinding";
    public static final String URL_BINDING = BASE_URL + "/api/binding";
    public static final String URL_CHECK_COUNT = BASE_URL + "/api/checkCount";
    public static final String URL_CHECK_USERTYPE = BASE_URL + "/api/checkUserType";
    public static final String URL_CHECK_RESOURCE = BASE_URL + "/api/checkResource";
    public static final String URL_CANCEL_APPLY = BASE_URL + "/api/cancelApply";
    public static final String URL_QRCODE_LOGIN = BASE_URL + "/api/qrcodeLogin";
    public static final String URL_MEETING_DETAIL = BASE_URL + "/api/meetingDetail";
    public static final String URL_MEETING_UPDATEINFO = BASE_URL + "/api/meetingUpdateInfo";
    /**
     * Field name and path differ here: URL_MEETING_CURRENT points at /api/current and the next
     * field at /api/forward, neither with a meeting prefix.
     */
    public static final String URL_MEETING_CURRENT = BASE_URL + "/api/current";
    public static final String URL_MEETING_FORWARD = BASE_URL + "/api/forward";
    public static final String URL_MEETING_REMOVE = BASE_URL + "/api/meetingRemove";
    public static final String URL_MEETING_DEL = BASE_URL + "/api/meetingDel";
    public static final String URL_RESOURCE_LIST = BASE_URL + "/api/resourceList";
    public static final String URL_MEETING_START = BASE_URL + "/api/meetingStart";
    public static final String URL_MEETING_INFO = BASE_URL + "/api/meetingInfo";
    public static final String URL_MEETING_LOG = BASE_URL + "/api/meetingLog";
    public static final String URL_MEETING_RECORDDETAIL = BASE_URL + "/api/meetingRecordDetail";
    public static final String URL_RESOURCE_INFO = BASE_URL + "/api/resourceInfo";
    public static final String URL_MEETING_OWN = BASE_URL + "/api/meetingOwn";
    public static final String URL_RECURRING_MEETCREATE = BASE_URL + "/api/recurringMeetCreate";
    public static final String URL_AREA_LIST = BASE_URL + "/api/areaList";
    public static final String URL_FEEDBACK = BASE_URL + "/api/feedback";
    public static final String URL_APP_UPLOADIMG = BASE_URL + "/api/appUploadImg";
    public static final String URL_ORDER_LIST = BASE_URL + "/api/orderList";
    public static final String URL_INVITATION_CODE = BASE_URL + "/api/invitationCode";
    /**
     * Name and path differ here as well: URL_MEETING_END is /api/endMeeting.
     */
    public static final String URL_MEETING_END = BASE_URL + "/api/endMeeting";
    public static final String URL_USER_LOGOUT = BASE_URL + "/api/logout";
    public static final String URL_CHECK_TIME = BASE_URL + "/api/checkTime";
    public static final String URL_CHECK_ROOM = BASE_URL + "/api/checkRoom";
    public static final String URL_ROOM_LIST = BASE_URL + "/api/roomList";
    /**
     * Like every URL here, the heartbeat address is fixed at class load, so changing suihui.server
     * later takes effect only in a new process.
     */
    public static final String URL_BASE_HEARTBEAT = BASE_URL + "/api/heartBeat";
    public static final String URL_BASE_CHECKMEETSTATE = BASE_URL + "/api/checkMeetState";
    public static final String URL_BASE_COMPANYLIST = BASE_URL + "/api/companyList";
    public static final String URL_RESOURCE_MANAGE = BASE_URL + "/api/resourceManage";
    public static final String URL_START_BYURL = BASE_URL + "/api/startByUrl";
    /**
     * Last endpoint; a new one follows the same pattern of BASE_URL plus "/api/" and the path.
     */
    public static final String URL_QUERY_USER = BASE_URL + "/api/queryUser";
}
