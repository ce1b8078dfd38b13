package com.gardetor.suihui.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task every period ms on a background timer thread, the first run one period after
 * start(). A TimerTask can be scheduled only once, so after stop() create a new MyTimerTask.
 */
public class MyTimerTask {

    private long mPeriod;
    private TimerTask mTask;
    private Timer mTimer;

    public MyTimerTask(long period, TimerTask task) {
        this.mPeriod = period;
        this.mTask = task;
    }

    /**
     * A second call, or a call after stop(), does nothing.
     */
    public void start() {
        if (mTimer == null) {
            // A daemon thread, so the timer never keeps the process alive.
            mTimer = new Timer(true);
            mTimer.scheduleAtFixedRate(mTask, mPeriod, mPeriod);
        }
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTask.cancel();
    }
}
