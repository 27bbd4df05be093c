package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (the library is not served by any
 * registry): builds jobs and hands them to its Driver.
 */
public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
