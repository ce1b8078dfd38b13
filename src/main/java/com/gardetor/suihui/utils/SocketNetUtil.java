/*
 * Keeps a socket.io connection to the server alive and sends meeting events over it.
 * connectToSocket registers the listeners and connects. On connect the client emits
 * verificationEvent, and a code of 200 in its acknowledgement stamps mTimeStamp and starts a timer
 * that calls heartHeatPongEvent. Each heartbeat acknowledgement refreshes mTimeStamp, and a stale
 * stamp makes the heartbeat tear the socket down and reconnect. Disconnects and connect errors
 * stop the timer through interruptLoop, while the open, join and quit meeting methods hand the
 * server's reply to a caller-supplied Ack.
 */
package com.gardetor.suihui.utils;

import android.os.SystemClock;

import com.gardetor.suihui.MainApplication;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one socket taken from the application when the class loads. Every emit reuses the static
 * mJsonObject, so the emits are synchronized: one payload is built and sent at a time.
 */
public class SocketNetUtil {

    /**
     * Null whenever no heartbeat timer is running, which interruptLoop relies on.
     */
    private static MyTimerTask mTimerTask;
    /**
     * Milliseconds of the last confirmed contact: set to the local clock after verification and to
     * the server's count on each heartbeat acknowledgement.
     */
    private static long mTimeStamp;
    private static JSONObject mJsonObject;
    /**
     * Read once when the class initializes, so connect, disconnect and reconnect all reuse this
     * same instance.
     */
    private static Socket mSocket = MainApplication.getMainApplication().getSocket();

    private static Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.i("onConnect");
            SocketNetUtil.verificationEvent(new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        // The acknowledgement's first argument is parsed as JSON; a parse failure,
                        // missing key or failed cast lands in the catch below, and then no
                        // heartbeat starts.
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        int code = (int) jsonObject.get("code");
                        String msg = (String) jsonObject.get("msg");
                        LogUtil.i("verificationEvent --- Ack callback: " + jsonObject.toString());
                        if (code == 200) {
                            mTimeStamp = System.currentTimeMillis();
                            // Send a heartbeat every 5 seconds once verified; a timer from an
                            // earlier connect is stopped first
                            SocketNetUtil.interruptLoop();
                            mTimerTask = new MyTimerTask(5000, new TimerTask() {
                                @Override
                                public void run() {
                                    SocketNetUtil.heartHeatPongEvent();
                                }
                            });
                            mTimerTask.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    // 断开或连不上时停掉心跳；socket.io 自行重连，连上后 onConnect 重新验证并开始心跳
    private static Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketNetUtil.interruptLoop();
            SystemClock.sleep(10 * 1000);
            LogUtil.e("Socket onDisconnect，正在尝试重连...");
        }
    };
    private static Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketNetUtil.interruptLoop();
            SystemClock.sleep(10 * 1000);
            LogUtil.e("Socket onConnectError,正在尝试重连...");
        }
    };

    public static void connectToSocket() {
        // A null socket makes this do nothing, so no listeners are registered.
        if (mSocket != null) {
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.connect();
            LogUtil.i("connectToSocket");
        }
    }

    public static void disconnectSocket() {
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            // off() with no arguments removes every listener, including onDisconnect and
            // onConnectError, so connectToSocket must run again to restore them.
            mSocket.off();
            mSocket.disconnect();
            SocketNetUtil.interruptLoop();
            LogUtil.i("disconnectSocket");
        }
    }

    /**
     * Sends the common payload alone; onConnect supplies the Ack that starts the heartbeat.
     */
    public static synchronized void verificationEvent( Ack ack) {
        try {
            // Each emit method starts from the object getCommonJsonObject returns and adds its own
            // fields; a JSONException while building is printed and nothing is sent.
            mJsonObject = MainApplication.getCommonJsonObject();
            mSocket.emit("verificationEvent", mJsonObject,ack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The caller's ack receives the server reply; this method does not inspect it.
     */
    public static synchronized void openMeetingEvent(String userId, String meetingId, String meetingNo, String userName, Ack ack) {
        try {
            mJsonObject = MainApplication.getCommonJsonObject();
            mJsonObject.put("userId", userId);
            mJsonObject.put("meetingId", meetingId);
            mJsonObject.put("meetingNo", meetingNo);
            mJsonObject.put("userName", userName);
            mSocket.emit("openMeetingEvent", mJsonObject,ack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static synchronized void joinMeetingEvent(String userId, String meetingNo, String userName, Ack ack) {
        try {
            mJsonObject = MainApplication.getCommonJsonObject();
            mJsonObject.put("userId", userId);
            mJsonObject.put("meetingNo", meetingNo);
            mJsonObject.put("userName", userName);
            mSocket.emit("joinMeetingEvent", mJsonObject,ack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void quitMeetingEvent(String userId, String meetingNo, String userName, String type, Ack ack) {
        try {
            mJsonObject = MainApplication.getCommonJsonObject();
            mJsonObject.put("userId", userId);
            mJsonObject.put("meetingNo", meetingNo);
            mJsonObject.put("userName", userName);
            mJsonObject.put("type", type);
            mSocket.emit("quitMeetingEvent", mJsonObject,ack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void heartHeatPongEvent() {
        try {
            mJsonObject = MainApplication.getCommonJsonObject();
            mJsonObject.put("count", System.currentTimeMillis());
            // Reconnect when no heartbeat answer arrived for more than 15 seconds
            if ((System.currentTimeMillis() - mTimeStamp) / 1000 > 15) {
                // Reconnecting clears the timer through interruptLoop, yet this call still emits
                // the heartbeat below on the reconnecting socket; a new timer starts only after
                // verification succeeds again.
                disconnectSocket();
                connectToSocket();
            }
            mSocket.emit("heartHeatPongEvent", mJsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        int code = (int) jsonObject.get("code");
                        String msg = (String) jsonObject.get("msg");
                        // The server's count becomes the new stamp, so staleness is measured from
                        // that value rather than from the local clock at receipt; a failed parse
                        // leaves the old stamp in place.
                        long count = (long) jsonObject.get("count");
                        mTimeStamp = count;
                        LogUtil.d("DeviceId: "+ ProjectUtil.getUniqueId(MainApplication.getContext())+", heartHeatPongEvent --- Ack callback: " + jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static void interruptLoop() {
        // With no timer this does nothing; clearing the field lets a later verification create a
        // fresh timer.
        if (mTimerTask != null) {
            mTimerTask.stop();
            mTimerTask = null;
        }
    }

}
