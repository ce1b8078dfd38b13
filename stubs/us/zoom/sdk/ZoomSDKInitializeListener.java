package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's init callback; errorCode 0 means success.
 */
public interface ZoomSDKInitializeListener {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
