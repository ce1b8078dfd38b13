package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's chat message; the app only receives it as a callback
 * argument and reads nothing from it.
 */
public interface InMeetingChatMessage {
}
