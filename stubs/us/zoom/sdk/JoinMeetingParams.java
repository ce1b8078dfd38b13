package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's join parameters; meetingNo is required.
 */
public class JoinMeetingParams {

    public String meetingNo;
    public String displayName;
    public String password;
}
