package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's join options.
 */
public class JoinMeetingOptions {

    public boolean no_driving_mode;
    public int invite_options;
    public boolean no_disconnect_audio;
    public boolean no_video;
}
