package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's JobTrigger (the library is not served by any registry):
 * the window, in seconds from scheduling, in which a job is to run.
 */
public class JobTrigger {

    final int windowStart;
    final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }
}
