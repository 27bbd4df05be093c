/*
 * Holds one job's service, tag, trigger and extras, built through Builder, whose build demands a
 * service and a tag and otherwise defaults the trigger to a 0 to 30 second window. toBundle
 * carries only the tag and the extras, which fromBundle reads back as the JobParameters a started
 * JobService gets, with an empty Bundle when extras are missing.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stand-in for Firebase JobDispatcher's Job (the library is not served by any registry): one
 * scheduled piece of work for a JobService. Constraints and lifetime are kept but not enforced.
 */
public final class Job implements JobParameters {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS";

    final Class<? extends JobService> service;
    final String tag;
    final JobTrigger trigger;
    final Bundle extras;
    final int[] constraints;
    final int lifetime;
    final boolean recurring;
    final boolean replaceCurrent;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
        extras = builder.extras != null ? builder.extras : new Bundle();
        constraints = builder.constraints;
        lifetime = builder.lifetime;
        recurring = builder.recurring;
        replaceCurrent = builder.replaceCurrent;
    }

    /** The parameters a started JobService reads back from its start intent. */
    static JobParameters fromBundle(final Bundle bundle) {
        return new JobParameters() {
            @Override
            public String getTag() {
                return bundle.getString(EXTRA_TAG);
            }

            @Override
            public Bundle getExtras() {
                Bundle extras = bundle.getBundle(EXTRA_EXTRAS);
                return extras != null ? extras : new Bundle();
            }
        };
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TAG, tag);
        bundle.putBundle(EXTRA_EXTRAS, extras);
        return bundle;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private JobTrigger trigger = Trigger.executionWindow(0, 30);
        private Bundle extras;
        private int[] constraints = new int[0];
        private int lifetime;
        private boolean recurring;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
