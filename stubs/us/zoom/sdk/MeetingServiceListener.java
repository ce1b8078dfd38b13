package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's meeting state callback.
 */
public interface MeetingServiceListener {

    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
