/*
 * Turns a whole usage period specification string into a UsagePeriodSpecData. It first splits the
 * text into key/value pairs, then passes DURATION and MINDURATION to the duration parser with the
 * caller's strict flag, ALIGNMENT to the alignment parser and DAYSTART to the daystart parser.
 * DURATION is required and must be non-nil, MINDURATION and ALIGNMENT become null when absent, and
 * a missing DAYSTART means a zero-second adjustment. The helper parsers hold no per-call state in
 * fields, so one set of them is reused across calls.
 */
package com.belsavik.talrovo.usagePeriodCalculator.parser;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationParser;
import com.belsavik.talrovo.usagePeriodCalculator.model.DayStartAdjustment;
import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpec;
import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpecData;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Duration;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationSpec;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.MinDuration;

import java.util.Map;

public final class UsagePeriodSpecificationParserImpl implements UsagePeriodSpecificationParser {

    private final UsagePeriodSpecElementSplitter usagePeriodSpecElementSplitter = new UsagePeriodSpecElementSplitter();
    private final DurationSpecParser durationSpecParser = new DurationSpecParser();
    private final AlignmentSpecParser alignmentSpecParser = new AlignmentSpecParser();
    private final DayStartAdjustmentParser dayStartAdjustmentParser = new DayStartAdjustmentParser();

    @Override
    public UsagePeriodSpec parse(
            final String specification,
            final boolean strict) throws UsagePeriodSpecificationException {
        // Any failure is caught and rethrown as a single UsagePeriodSpecificationException,
        // including runtime exceptions such as the StringIndexOutOfBoundsException that an empty
        // duration term raises.
        try {
            final Map<String, String> usagePeriodSpecKeyValues = usagePeriodSpecElementSplitter.split(specification);
            final Duration duration = parseDuration(usagePeriodSpecKeyValues, strict);
            final MinDuration minDuration = parseMinDuration(usagePeriodSpecKeyValues, strict);
            final Alignment alignment = parseAlignment(usagePeriodSpecKeyValues);
            final DayStartAdjustment dayStartAdjustment = parseDayStart(usagePeriodSpecKeyValues);
            // The constructor takes duration, alignment, daystart and then minimum duration, which
            // differs from the order in which they are parsed.
            return new UsagePeriodSpecData(duration, alignment, dayStartAdjustment, minDuration);
        } catch (final Exception e) {
            // The new message repeats the input and then puts the cause's message on a new line,
            // so an inner text such as "Duplicate key ..." follows the quoted specification.
            throw new UsagePeriodSpecificationException(
                    "Parsing '" + specification + "' failed. Cause: " + System.lineSeparator() + e.getMessage());
        }
    }

    private Duration parseDuration(
            final Map<String, String> usagePeriodSpecKeyValues,
            final boolean strict) throws UsagePeriodSpecificationException {
        if (!usagePeriodSpecKeyValues.containsKey("DURATION")) {
            throw new UsagePeriodSpecificationException("Duration must always exist");
        }
        final DurationSpec spec = durationSpecParser.parse(usagePeriodSpecKeyValues.get("DURATION"), strict);
        // In non-strict mode a term with an unknown letter, such as "X5", passes validation but is
        // never read, which leaves every element zero; this check rejects such a spec.
        if (spec.isNil()) {
            throw new UsagePeriodSpecificationException("Duration must not be nil: " + spec);
        }
        return new Duration(spec);
    }

    private MinDuration parseMinDuration(
            final Map<String, String> usagePeriodSpecKeyValues,
            final boolean strict) throws UsagePeriodSpecificationException {
        if (!usagePeriodSpecKeyValues.containsKey("MINDURATION")) {
            // An absent MINDURATION gives null, and unlike DURATION, a MINDURATION that is present
            // is not checked for nil here.
            return null;
        }
        return new MinDuration(durationSpecParser.parse(usagePeriodSpecKeyValues.get("MINDURATION"), strict));
    }

    private Alignment parseAlignment(
            final Map<String, String> usagePeriodSpecKeyValues) throws UsagePeriodSpecificationException {
        if (!usagePeriodSpecKeyValues.containsKey("ALIGNMENT")) {
            return null;
        }
        return alignmentSpecParser.parse(usagePeriodSpecKeyValues.get("ALIGNMENT"));
    }

    private DayStartAdjustment parseDayStart(
            final Map<String, String> usagePeriodSpecKeyValues) throws UsagePeriodSpecificationException {
        if (!usagePeriodSpecKeyValues.containsKey("DAYSTART")) {
            // With no DAYSTART, the offset from midnight is zero seconds.
            return new DayStartAdjustment(0);
        }
        return dayStartAdjustmentParser.parse(usagePeriodSpecKeyValues.get("DAYSTART"));
    }
}
