package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's start parameters for a user known by id and token; userId,
 * zoomToken and meetingNo are required.
 */
public class StartMeetingParams4APIUser {

    public String userId;
    public String zoomToken;
    public String meetingNo;
    public String displayName;
}
