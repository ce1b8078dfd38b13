package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's join/start result codes.
 */
public class MeetingError {

    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;
}
