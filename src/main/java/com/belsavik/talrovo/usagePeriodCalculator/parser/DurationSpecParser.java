/*
 * Parses a DURATION or MINDURATION value, whose terms are joined by SEP and each made of one
 * letter and an integer, into a DurationSpec. parseInternal splits the text, reads each term's
 * letter and number, validates the number and collects the results in a map keyed by letter. parse
 * then reads Y, M, D, H and U from that map, using 0 for any absent letter. The strict flag
 * chooses between per-letter upper limits and a plain positive check.
 */
package com.belsavik.talrovo.usagePeriodCalculator.parser;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.functions.Utils;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationSpec;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class DurationSpecParser {

    /**
     * SEP is quoted because "+" is a regex quantifier, and Pattern.compile("+") on its own would
     * throw.
     */
    private static final Pattern DURATION_SPEC_SEPARATOR_PATTERN = Pattern.compile(Pattern.quote(DurationSpec.SEP));

    /**
     * Gives the strict-mode upper bound for each letter, and a term must lie between 1 and its
     * limit, so D127 passes and D128 fails. These keys are also the only letters that strict mode
     * accepts.
     */
    private static final Map<String, Integer> DURATION_STRICT_LIMITS = new HashMap<String, Integer>() {{
        put("Y", 2);
        put("M", 31);
        put("D", 127);
        put("H", 63);
        put("U", 127);
    }};

    public DurationSpec parse(
            final String spec,
            final boolean strict) throws UsagePeriodSpecificationException {
        validateInput(spec);
        final Map<String, Integer> durations = parseInternal(spec, strict);
        // For example, "M1+D2" yields the map {M=1, D=2} and then DurationSpec(0, 1, 2, 0, 0); the
        // five-argument constructor is always the one used.
        return new DurationSpec(
                getValue(durations, "Y"),
                getValue(durations, "M"),
                getValue(durations, "D"),
                getValue(durations, "H"),
                getValue(durations, "U")
        );
    }

    private void validateInput(final String spec) throws UsagePeriodSpecificationException {
        if (spec == null || spec.isEmpty()) {
            throw new UsagePeriodSpecificationException("Duration spec '" + spec + "' cannot be parsed");
        }
    }

    /**
     * Fill in missing values with zeros.
     *
     * @param durations duration spec result map
     * @param term      for which to get value
     * @return value from map or 0
     */
    private static int getValue(
            final Map<String, Integer> durations,
            final String term) {
        return durations.containsKey(term) ? durations.get(term) : 0;
    }

    private Map<String, Integer> parseInternal(
            final String spec,
            final boolean strict) throws UsagePeriodSpecificationException {
        // Pattern.split drops trailing empty strings, so "M1+" yields one term. A leading or
        // doubled separator leaves an empty term, on which substring(0, 1) throws
        // StringIndexOutOfBoundsException.
        final String[] durationSpecParts = DURATION_SPEC_SEPARATOR_PATTERN.split(spec);
        final Map<String, Integer> durationMap = new HashMap<>();
        for (final String term : durationSpecParts) {
            final String durationSpecifier = term.substring(0, 1);
            final int number = getNumber(term);
            validate(number, durationSpecifier, strict);
            // Each term is validated before it is stored, and a repeated letter overwrites the
            // earlier value, so "D1+D5" ends with D=5.
            durationMap.put(durationSpecifier, number);
        }
        return durationMap;
    }

    private int getNumber(
            final String term) throws UsagePeriodSpecificationException {
        return Utils.toInteger(term.substring(1));
    }

    private void validate(final int number, String durationSpecifier, final boolean strict) throws UsagePeriodSpecificationException {
        // Only strict mode checks the letter itself, so in non-strict mode a term with any letter
        // and a positive number is accepted and stored.
        if (strict) {
            validateDurationStrictly(number, durationSpecifier);
        } else {
            validateDurationIsPositive(number, durationSpecifier);
        }
    }

    private void validateDurationIsPositive(
            final int number,
            final String durationSpecifier) throws UsagePeriodSpecificationException {
        if (number <= 0) {
            throw new UsagePeriodSpecificationException("(MIN)DURATION term '" + durationSpecifier + "' must be larger than 0");
        }
    }

    private void validateDurationStrictly(
            final int number,
            final String durationSpecifier) throws UsagePeriodSpecificationException {
        if (!DURATION_STRICT_LIMITS.containsKey(durationSpecifier)) {
            throw new UsagePeriodSpecificationException(
                    "Invalid (MIN)DURATION term '" + durationSpecifier + "'. Valid terms are Y or M or D or H or U");
        }
        validateValueIsPositiveButNotBiggerThan(DURATION_STRICT_LIMITS.get(durationSpecifier), number, durationSpecifier);
    }

    void validateValueIsPositiveButNotBiggerThan(
            final int limit,
            final int number,
            final String durationSpecifier) throws UsagePeriodSpecificationException {
        // Both bounds are inclusive: 1 and limit pass, while 0, negative numbers and limit + 1
        // fail.
        if (number > limit || number <= 0) {
            throw new UsagePeriodSpecificationException(
                    "(MIN)DURATION term '" + durationSpecifier + "' must be in range 1 to " + limit);
        }
    }
}
