package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's init error codes.
 */
public class ZoomError {

    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
}
