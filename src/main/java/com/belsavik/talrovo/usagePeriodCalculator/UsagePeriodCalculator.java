/*
 * Gives one object for the whole usage period workflow by delegating to four collaborators. An
 * expander turns compact bytes back into a specification string, and a parser turns that string
 * into a UsagePeriodSpec. An end-time calculator applies a spec to a start time in a time zone,
 * and a compacter turns a spec into bytes. Each current method forwards straight to one
 * collaborator, while the deprecated methods chain them (bytes, expand, parse, calculate, or parse
 * then compact) so callers holding raw strings or bytes get a result in one call. The
 * collaborators are fixed at construction and shared by all calls.
 */
package com.belsavik.talrovo.usagePeriodCalculator;

import com.belsavik.talrovo.usagePeriodCalculator.endtime.UsagePeriodEndTimeCalculatorImpl;
import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpec;
import com.belsavik.talrovo.usagePeriodCalculator.parser.UsagePeriodSpecificationParserImpl;
import com.belsavik.talrovo.usagePeriodCalculator.storage.UsagePeriodSpecificationCompacterImpl;
import com.belsavik.talrovo.usagePeriodCalculator.storage.UsagePeriodSpecificationExpanderImpl;

import java.util.TimeZone;

public final class UsagePeriodCalculator implements UsagePeriodStringEndTimeCalculator, UsagePeriodSpecificationStringValidator, UsagePeriodSpecificationStringCompacter, UsagePeriodSpecificationParser, UsagePeriodEndTimeCalculator, UsagePeriodSpecificationCompacter, UsagePeriodSpecificationExpander {

    /**
     * Legacy key names and single-letter codes kept for existing callers; nothing in this class
     * reads them. Codes repeat across keys: "M" is both DURATION_MONTHS and ALIGN_MONTH, and "D"
     * is both DURATION_DAYS and ALIGN_DAY, so a code has meaning only next to its key.
     */
    @Deprecated
    public static final String DURATION = "DURATION";
    @Deprecated
    public static final String DURATION_MINUTES = "U";
    @Deprecated
    public static final String DURATION_HOURS = "H";
    @Deprecated
    public static final String DURATION_DAYS = "D";
    @Deprecated
    public static final String DURATION_MONTHS = "M";

    @Deprecated
    public static final String ALIGNMENT = "ALIGNMENT";
    @Deprecated
    public static final String ALIGN_MONTH = "M";
    @Deprecated
    public static final String ALIGN_DATE = "F";
    @Deprecated
    public static final String ALIGN_DAY = "D";
    @Deprecated
    public static final String ALIGN_WEEK = "W";

    @Deprecated
    public static final String MINDURATION = "MINDURATION";
    @Deprecated
    public static final String DAYSTART = "DAYSTART";

    /**
     * Collaborators are final and assigned once, so an instance holds no state beyond them and all
     * behaviour comes from these four objects.
     */
    private final UsagePeriodSpecificationExpander usagePeriodSpecificationExpander;
    private final UsagePeriodSpecificationParser usagePeriodSpecificationParser;
    private final UsagePeriodEndTimeCalculator usagePeriodEndTimeCalculator;
    private final UsagePeriodSpecificationCompacter usagePeriodSpecificationCompacter;

    /**
     * Wires a new instance of the stock implementation for each stage.
     */
    public UsagePeriodCalculator() {
        this(
                new UsagePeriodSpecificationExpanderImpl(),
                new UsagePeriodSpecificationParserImpl(),
                new UsagePeriodEndTimeCalculatorImpl(),
                new UsagePeriodSpecificationCompacterImpl()
        );
    }

    /**
     * Stores the collaborators as given; a null one only shows up as a NullPointerException when a
     * method that forwards to it is first called.
     */
    public UsagePeriodCalculator(UsagePeriodSpecificationExpander usagePeriodSpecificationExpander,
                                 UsagePeriodSpecificationParser usagePeriodSpecificationParser,
                                 UsagePeriodEndTimeCalculator usagePeriodEndTimeCalculator,
                                 UsagePeriodSpecificationCompacter usagePeriodSpecificationCompacter)
    {
        this.usagePeriodSpecificationExpander = usagePeriodSpecificationExpander;
        this.usagePeriodSpecificationParser = usagePeriodSpecificationParser;
        this.usagePeriodEndTimeCalculator = usagePeriodEndTimeCalculator;
        this.usagePeriodSpecificationCompacter = usagePeriodSpecificationCompacter;
    }

    /**
     * Each of the four non-deprecated methods forwards to exactly one collaborator with its
     * arguments unchanged, so that collaborator's exceptions reach the caller as they are.
     */
    @Override
    public String expand(byte[] usagePeriod) throws UsagePeriodSpecificationException {
        return usagePeriodSpecificationExpander.expand(usagePeriod);
    }

    @Override
    public UsagePeriodSpec parse(String usagePeriodSpecification, boolean strict) throws UsagePeriodSpecificationException {
        return usagePeriodSpecificationParser.parse(usagePeriodSpecification, strict);
    }

    @Override
    public UsagePeriodCalculationResult calculateUsagePeriodEndTime(UsagePeriodSpec usagePeriodSpecification, long usagePeriodStartTime, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold) throws UsagePeriodSpecificationException {
        return usagePeriodEndTimeCalculator.calculateUsagePeriodEndTime(usagePeriodSpecification, usagePeriodStartTime, timeZone, startBoundaryThreshold, endBoundaryThreshold);
    }

    @Override
    public byte[] compact(UsagePeriodSpec usagePeriodSpecification) {
        return usagePeriodSpecificationCompacter.compact(usagePeriodSpecification);
    }

    /**
     * @deprecated Expand the usage period specification before calling this method.
     */
    @Deprecated
    @Override
    public UsagePeriodCalculationResult calculateUsagePeriodEndTime(long usagePeriodStartTime, byte[] usagePeriod, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold) throws UsagePeriodSpecificationException {
        // Expands the bytes to a specification string, then goes through the deprecated String
        // overload, which parses non-strictly before calculating; a failure in either step
        // surfaces as UsagePeriodSpecificationException.
        return calculateUsagePeriodEndTime(usagePeriodStartTime, expand(usagePeriod), timeZone, startBoundaryThreshold, endBoundaryThreshold);
    }

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    @Override
    public UsagePeriodCalculationResult calculateUsagePeriodEndTime(long usagePeriodStartTime, String usagePeriodSpecification, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold) throws UsagePeriodSpecificationException {
        // Defaults the flag to false, so the string is parsed non-strictly.
        return calculateUsagePeriodEndTime(usagePeriodStartTime, usagePeriodSpecification, timeZone, startBoundaryThreshold, endBoundaryThreshold, false);
    }

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    @Override
    public UsagePeriodCalculationResult calculateUsagePeriodEndTime(long usagePeriodStartTime, String usagePeriodSpecification, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold, boolean withMinimumDuration) throws UsagePeriodSpecificationException {
        // The withMinimumDuration flag becomes the parser's strict argument, and the parsed spec
        // then goes to the same end-time calculator that the non-deprecated overload uses.
        UsagePeriodSpec usagePeriodSpec = usagePeriodSpecificationParser.parse(usagePeriodSpecification, withMinimumDuration);
        return usagePeriodEndTimeCalculator.calculateUsagePeriodEndTime(usagePeriodSpec, usagePeriodStartTime, timeZone, startBoundaryThreshold, endBoundaryThreshold);
    }

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    @Override
    public void validateUsagePeriodSpecification(String usagePeriodSpecification) throws UsagePeriodSpecificationException {
        // Validation is parsing with the result discarded: the only outcome is a normal return or
        // a UsagePeriodSpecificationException.
        usagePeriodSpecificationParser.parse(usagePeriodSpecification, false);
    }

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    @Override
    public void validateUsagePeriodSpecification(String usagePeriodSpecification, boolean withMinimumDuration) throws UsagePeriodSpecificationException {
        // Same as the one-argument form, except that the caller's flag becomes the parser's strict
        // argument.
        usagePeriodSpecificationParser.parse(usagePeriodSpecification, withMinimumDuration);
    }

    /**
     * @deprecated Parse the usage period specification before calling this method
     */
    @Override
    @Deprecated
    public byte[] compact(String usagePeriodSpecification) throws UsagePeriodSpecificationException {
        // Parses strictly, unlike validateUsagePeriodSpecification(String), which passes false, so
        // a string that check accepts can still be rejected here before any bytes are produced.
        UsagePeriodSpec usagePeriodSpecificationObj = usagePeriodSpecificationParser.parse(usagePeriodSpecification, true);
        return usagePeriodSpecificationCompacter.compact(usagePeriodSpecificationObj);
    }
}
