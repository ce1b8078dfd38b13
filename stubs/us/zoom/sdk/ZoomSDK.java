package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the video-meeting SDK's entry point (no video is run): initialize checks the key and
 * secret, then the meeting services are handed out.
 */
public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private final InMeetingService mInMeetingService = new InMeetingService();
    private final MeetingService mMeetingService = new MeetingService(mInMeetingService);
    private boolean mInitialized;

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Reports ZOOM_ERROR_INVALID_ARGUMENTS for an empty key or secret, else success, on the main
     * thread. A failed call leaves an earlier successful init in place.
     */
    public void initialize(Context context, String key, String secret, String domain,
                           final ZoomSDKInitializeListener listener) {
        final int error = TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)
                ? ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS : ZoomError.ZOOM_ERROR_SUCCESS;
        if (error == ZoomError.ZOOM_ERROR_SUCCESS) {
            mInitialized = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(error, 0));
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Null until initialized.
     */
    public MeetingService getMeetingService() {
        return mInitialized ? mMeetingService : null;
    }

    /**
     * Null until initialized.
     */
    public InMeetingService getInMeetingService() {
        return mInitialized ? mInMeetingService : null;
    }
}
