package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's start options.
 */
public class StartMeetingOptions {

    public boolean no_driving_mode;
    public int invite_options;
    public boolean no_video;
}
