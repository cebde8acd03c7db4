/*
 * Tags a DurationSpec with the DURATION key, which heads its text form and takes part in equality.
 */
package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

public final class Duration extends GenericDuration {

    public static final String KEY = "DURATION";

    public Duration(final DurationSpec spec) {
        super(spec);
    }

    @Override
    protected String key() {
        return KEY;
    }

}
