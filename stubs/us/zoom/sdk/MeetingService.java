package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the video-meeting SDK's meeting service: an accepted join or start reports
 * CONNECTING then INMEETING, a leave reports DISCONNECTING then IDLE, all on the main thread. No
 * call is placed.
 */
public class MeetingService {

    private final InMeetingService mInMeetingService;
    // A listener added twice is told once.
    private final Set<MeetingServiceListener> mListeners = new CopyOnWriteArraySet<>();
    private MeetingStatus mStatus = MeetingStatus.MEETING_STATUS_IDLE;

    MeetingService(InMeetingService inMeetingService) {
        mInMeetingService = inMeetingService;
    }

    public void addListener(MeetingServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        mListeners.remove(listener);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        return enter(params == null || TextUtils.isEmpty(params.meetingNo));
    }

    public int startMeetingWithParams(Context context, StartMeetingParams4APIUser params, StartMeetingOptions options) {
        return enter(params == null || TextUtils.isEmpty(params.meetingNo)
                || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.zoomToken));
    }

    /**
     * Does nothing when no meeting is entered; the in-meeting listeners then hear the leave is done.
     */
    public void leaveCurrentMeeting(boolean end) {
        if (mStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        report(MeetingStatus.MEETING_STATUS_DISCONNECTING, MeetingStatus.MEETING_STATUS_IDLE);
        new Handler(Looper.getMainLooper()).post(mInMeetingService::leaveComplete);
    }

    /**
     * The status last reported to the listeners.
     */
    public MeetingStatus getMeetingStatus() {
        return mStatus;
    }

    private int enter(boolean invalid) {
        if (invalid) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        report(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingStatus.MEETING_STATUS_INMEETING);
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    private void report(MeetingStatus... statuses) {
        Handler main = new Handler(Looper.getMainLooper());
        for (final MeetingStatus status : statuses) {
            main.post(() -> {
                mStatus = status;
                for (MeetingServiceListener listener : mListeners) {
                    listener.onMeetingStatusChanged(status, MeetingError.MEETING_ERROR_SUCCESS, 0);
                }
            });
        }
    }
}
