package us.zoom.sdk;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the video-meeting SDK's in-meeting service: it only tells its listeners when a
 * leave has completed.
 */
public class InMeetingService {

    // A listener added twice is told once.
    private final Set<InMeetingServiceListener> mListeners = new CopyOnWriteArraySet<>();

    public void addListener(InMeetingServiceListener listener) {
        mListeners.add(listener);
    }

    void leaveComplete() {
        for (InMeetingServiceListener listener : mListeners) {
            listener.onMeetingLeaveComplete(0);
        }
    }
}
