package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's Driver (the library is not served by any registry): what
 * actually schedules a job.
 */
public interface Driver {

    void schedule(Job job);
}
