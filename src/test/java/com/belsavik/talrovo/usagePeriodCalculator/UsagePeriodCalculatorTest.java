/*
 * Checks UsagePeriodCalculator's comma-separated specs (DURATION, ALIGNMENT, DAYSTART,
 * MINDURATION), their compact byte form and the window it computes. parse(spec, strict) yields an
 * object whose asString() is the normalised spec, and compact/expand must round-trip through it.
 * calculateUsagePeriodEndTime takes a parsed spec, a start instant, a zone and start and end
 * boundaries in epoch millis, and the tests check start, end, minimum period, remaining use and
 * whether the end was capped. Every calculation uses UTC so results do not depend on the machine's
 * zone, and tests that change the default locale or zone restore it in finally.
 */
package com.belsavik.talrovo.usagePeriodCalculator;

import org.junit.Test;

import java.time.Instant;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@SuppressWarnings("deprecation")
public class UsagePeriodCalculatorTest {

    /**
     * A fixed zone, so that day, week, month and year starts are the UTC ones the expected
     * instants assume.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final UsagePeriodCalculator calculator = new UsagePeriodCalculator();

    /**
     * For example "2024-03-10T10:15:00Z" becomes its epoch milliseconds, so expectations read as
     * dates.
     */
    private static long t(final String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    /**
     * Parses leniently and always calculates in UTC.
     */
    private UsagePeriodCalculationResult calculate(final String spec, final String start, final long startBoundary,
                                                   final long endBoundary) throws UsagePeriodSpecificationException {
        return calculator.calculateUsagePeriodEndTime(calculator.parse(spec, false), t(start), UTC, startBoundary, endBoundary);
    }

    /**
     * Any other exception escapes and fails the test as an error rather than passing.
     */
    private static void assertRejected(final ThrowingRunnable call) {
        try {
            call.run();
            fail("expected UsagePeriodSpecificationException");
        } catch (final UsagePeriodSpecificationException expected) {
            // expected
        }
    }

    /**
     * Runnable cannot throw a checked exception, and parse, expand and validate can.
     */
    private interface ThrowingRunnable {
        void run() throws UsagePeriodSpecificationException;
    }

    @Test
    public void parse() throws Exception {
        // Strict parsing trims spaces around keys and values and reorders the duration parts, so
        // H2+D1 prints as D1+H2.
        assertEquals("DURATION=D1+H2,ALIGNMENT=WMon,DAYSTART=03:00:00,MINDURATION=U30",
                calculator.parse(" DURATION = H2+D1 ,ALIGNMENT=WMon,DAYSTART=03:00:00,MINDURATION=U30", true).asString());
        assertEquals("DURATION=D500", calculator.parse("DURATION=D500", false).asString());
        // Under the French locale the English month abbreviation must still parse and print
        // unchanged.
        final Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            assertEquals("DURATION=D1,ALIGNMENT=F01-Feb-2024", calculator.parse("DURATION=D1,ALIGNMENT=F01-Feb-2024", false).asString());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void strictParseRejectsValueOverLimit() throws Exception {
        // D127 is the largest day count strict parsing accepts; D128 is refused.
        calculator.parse("DURATION=D127", true);
        assertRejected(() -> calculator.parse("DURATION=D128", true));
    }

    @Test
    public void calculateUsagePeriodEndTime() throws Exception {
        // H1 from 10:15 ends at 11:14:59.999, so the end is inclusive, one ms before start plus
        // the duration; U30 gives a 1 799 999 ms minimum period, and the remaining use is 3 599
        // 999 ms, from start to end.
        final UsagePeriodCalculationResult result =
                calculate("DURATION=H1,MINDURATION=U30", "2024-03-10T10:15:00Z", 0L, Long.MAX_VALUE);
        assertEquals(t("2024-03-10T10:15:00Z"), result.getStartTime());
        assertEquals(t("2024-03-10T11:14:59.999Z"), result.getEndTime());
        assertEquals(30 * 60_000 - 1, result.getMinimumPeriod());
        assertEquals(60 * 60_000 - 1, result.getRemainingUse());
        assertFalse(result.isEndTimeCapped());

        // With an end boundary at 10:45 the end becomes exactly the boundary, without the minus
        // one, and the remaining use is a whole 1 800 000 ms.
        final UsagePeriodCalculationResult capped =
                calculate("DURATION=H1", "2024-03-10T10:15:00Z", 0L, t("2024-03-10T10:45:00Z"));
        assertEquals(t("2024-03-10T10:45:00Z"), capped.getEndTime());
        assertEquals(30 * 60_000, capped.getRemainingUse());
        assertTrue(capped.isEndTimeCapped());
    }

    @Test
    public void validate() throws Exception {
        calculator.validateUsagePeriodSpecification("DURATION=D500");
        // The one-argument form accepts D500; passing true applies the strict limit and refuses
        // it.
        assertRejected(() -> calculator.validateUsagePeriodSpecification("DURATION=D500", true));
    }

    @Test
    public void compactThenExpand() throws Exception {
        final String spec = "DURATION=D1+H2,ALIGNMENT=M15,DAYSTART=03:00:00,MINDURATION=U30";
        assertEquals(spec, calculator.parse(calculator.expand(calculator.compact(spec)), false).asString());
        // U1 compacts to four bytes.
        assertEquals(4, calculator.compact("DURATION=U1").length);
    }

    @Test
    public void compactKeepsEveryKindAndLimit() throws Exception {
        // Each entry holds the largest values or an edge case of one kind (Y2, M31, D127, H63,
        // U127, a leap day, 1900, negative and one-second day starts) that must survive compact
        // and expand.
        for (final String spec : new String[]{
                "DURATION=Y2+M31+D127+H63+U127,ALIGNMENT=F29-Feb-2024,DAYSTART=-23:59:59,MINDURATION=Y2+M31+D127+H63+U127",
                "DURATION=U1,ALIGNMENT=F01-Jan-1900", "DURATION=U1,ALIGNMENT=D", "DURATION=U1,ALIGNMENT=WSat",
                "DURATION=U1,ALIGNMENT=M31", "DURATION=U1,ALIGNMENT=Y365,DAYSTART=00:00:01"}) {
            assertEquals(spec, calculator.parse(calculator.expand(calculator.compact(spec)), false).asString());
        }
        // An all-zero MINDURATION is allowed and differs from none (minimum period -1 ms, not 59 999 ms).
        assertEquals("DURATION=D1,MINDURATION=",
                calculator.parse(calculator.expand(calculator.compact("DURATION=D1,MINDURATION=+")), false).asString());
        // Removing or adding one byte both fail, so expand needs the exact length.
        final byte[] bytes = calculator.compact("DURATION=D1,ALIGNMENT=WMon");
        assertRejected(() -> calculator.expand(Arrays.copyOf(bytes, bytes.length - 1)));
        assertRejected(() -> calculator.expand(Arrays.copyOf(bytes, bytes.length + 1)));
    }

    @Test
    public void alignmentsStartAtAdjustedDayStart() throws Exception {
        // 02:00 on Wednesday 13 March is still Tuesday 12 March for a 03:00 day start.
        final String start = "2024-03-13T02:00:00Z";
        // With a 03:00 day start the day runs from 12 March 03:00 to 13 March 02:59:59.999.
        final UsagePeriodCalculationResult day = calculate("DURATION=D1,ALIGNMENT=D,DAYSTART=03:00:00", start, 0L, Long.MAX_VALUE);
        assertEquals(t("2024-03-12T03:00:00Z"), day.getStartTime());
        assertEquals(t("2024-03-13T02:59:59.999Z"), day.getEndTime());
        // Without DAYSTART the day begins at midnight of the start's own date.
        assertEquals(t("2024-03-13T00:00:00Z"), calculate("DURATION=D1,ALIGNMENT=D", start, 0L, Long.MAX_VALUE).getStartTime());
        // A negative day start places the day's start at 23:00 of the previous date, so 23:30 on
        // 12 March belongs to the day that began at 23:00 that evening.
        assertEquals(t("2024-03-12T23:00:00Z"),
                calculate("DURATION=D1,ALIGNMENT=D,DAYSTART=-01:00:00", "2024-03-12T23:30:00Z", 0L, Long.MAX_VALUE).getStartTime());
        // The adjusted day is Tuesday 12 March, so WMon aligns to Monday 11 March at 03:00.
        assertEquals(t("2024-03-11T03:00:00Z"), calculate("DURATION=D7,ALIGNMENT=WMon,DAYSTART=03:00:00", start, 0L, Long.MAX_VALUE).getStartTime());
        assertEquals(t("2024-03-01T03:00:00Z"), calculate("DURATION=M1,ALIGNMENT=M1,DAYSTART=03:00:00", start, 0L, Long.MAX_VALUE).getStartTime());
        assertEquals(t("2024-01-01T03:00:00Z"), calculate("DURATION=Y1,ALIGNMENT=Y1,DAYSTART=03:00:00", start, 0L, Long.MAX_VALUE).getStartTime());
        // A fixed ALIGNMENT date starts the period at that date's day start, here before the start
        // instant.
        assertEquals(t("2024-02-01T03:00:00Z"), calculate("DURATION=D1,ALIGNMENT=F01-Feb-2024,DAYSTART=03:00:00", start, 0L, Long.MAX_VALUE).getStartTime());
    }

    @Test
    public void startBeforeStartBoundaryLeavesNoRemainingUse() throws Exception {
        // The start at 10:00 lies before the 10:30 start boundary; the end is still the 10:45 end
        // boundary, yet the result is not marked capped, no use remains, and the minimum period
        // defaults to 59 999 ms.
        final UsagePeriodCalculationResult result =
                calculate("DURATION=H1", "2024-03-10T10:00:00Z", t("2024-03-10T10:30:00Z"), t("2024-03-10T10:45:00Z"));
        assertEquals(t("2024-03-10T10:45:00Z"), result.getEndTime());
        assertEquals(0L, result.getRemainingUse());
        assertFalse(result.isEndTimeCapped());
        assertEquals(59_999L, result.getMinimumPeriod());
    }

    @Test
    public void monthPastShortMonthEndRollsForward() throws Exception {
        // 31 January plus one month has no 31 February, so the period ends on the last moment of
        // 28 February (2023 is not a leap year).
        assertEquals(t("2023-02-28T23:59:59.999Z"),
                calculate("DURATION=M1", "2023-01-31T00:00:00Z", 0L, Long.MAX_VALUE).getEndTime());
    }

    @Test
    public void dayStartPrintsTheSameOnASpringForwardDay() throws Exception {
        final TimeZone saved = TimeZone.getDefault();
        // Today's UTC month and day place the zone's spring-forward on the current date.
        final Calendar today = Calendar.getInstance(UTC);
        // Clocks jump from 01:00 to 02:00 today (and only from this year, so 1970 parsing is unaffected).
        final SimpleTimeZone gapToday = new SimpleTimeZone(0, "GapToday",
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 3_600_000,
                (today.get(Calendar.MONTH) + 6) % 12, 1, 0, 3_600_000);
        gapToday.setStartYear(today.get(Calendar.YEAR));
        TimeZone.setDefault(gapToday);
        try {
            // 01:30 does not exist today in this zone, yet the day start must print back as
            // 01:30:00.
            assertEquals("DURATION=D1,DAYSTART=01:30:00", calculator.parse("DURATION=D1,DAYSTART=01:30:00", false).asString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
