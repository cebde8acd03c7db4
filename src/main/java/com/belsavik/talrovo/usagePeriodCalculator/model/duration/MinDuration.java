/*
 * Tags a DurationSpec with the MINDURATION key, so it prints as MINDURATION=... and never equals a
 * Duration.
 */
package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

public final class MinDuration extends GenericDuration {

    public static final String KEY = "MINDURATION";

    public MinDuration(final DurationSpec spec) {
        super(spec);
    }

    @Override
    protected String key() {
        return KEY;
    }

}
