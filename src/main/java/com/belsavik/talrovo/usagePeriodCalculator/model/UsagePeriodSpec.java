package com.belsavik.talrovo.usagePeriodCalculator.model;

import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Duration;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.MinDuration;

/**
 * A parsed usage period specification. Only the duration is always present; alignment and
 * minimum duration may be null.
 */
public interface UsagePeriodSpec {

    /**
     * @return the specification in its string form, as the parser accepts it.
     */
    String asString();

    Duration duration();

    Alignment alignment();

    DayStartAdjustment dayStartAdjustment();

    MinDuration minDuration();

}
