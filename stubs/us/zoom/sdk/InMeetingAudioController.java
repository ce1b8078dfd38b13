package us.zoom.sdk;

/**
 * Stand-in for the video-meeting SDK's audio controller; the app only uses its microphone error
 * type as a callback argument.
 */
public interface InMeetingAudioController {

    /**
     * No values: the app reads none and this stand-in never reports a microphone error.
     */
    enum MobileRTCMicrophoneError {
    }
}
