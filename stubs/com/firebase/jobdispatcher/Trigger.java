package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's Trigger (the library is not served by any registry).
 */
public final class Trigger {

    private Trigger() {
    }

    /** Run the job between windowStart and windowEnd seconds after it is scheduled. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad execution window " + windowStart + ".." + windowEnd);
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}
