package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stand-in for Firebase JobDispatcher's JobParameters (the library is not served by any
 * registry): what a started job hands to its JobService.
 */
public interface JobParameters {

    String getTag();

    Bundle getExtras();
}
