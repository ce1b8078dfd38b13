package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's in-meeting event handler; the app only receives it as a
 * callback argument and calls nothing on it.
 */
public interface InMeetingEventHandler {
}
