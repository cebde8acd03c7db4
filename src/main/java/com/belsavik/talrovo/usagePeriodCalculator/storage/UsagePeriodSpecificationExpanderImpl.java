/*
 * Reads the bit layout that UsagePeriodSpecificationCompacterImpl writes, field by field and in
 * the same order, and returns the spec as text. A 5 bit header gives the alignment kind and
 * whether MINDURATION and DAYSTART follow; after it come the 27 bit DURATION, the optional 27 bit
 * MINDURATION, the alignment value, whose width depends on the kind, and the optional 18 bit
 * DAYSTART. The bytes must match the bits read exactly. The decoded parts are put into a
 * UsagePeriodSpecData, which produces the string.
 */
package com.belsavik.talrovo.usagePeriodCalculator.storage;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationExpander;
import com.belsavik.talrovo.usagePeriodCalculator.model.DayStartAdjustment;
import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpecData;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DateAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DayAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.MonthAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.WeekAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.YearAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Duration;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationSpec;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.MinDuration;

import static com.belsavik.talrovo.usagePeriodCalculator.storage.UsagePeriodSpecificationCompacterImpl.ALIGNMENT_BITS;
import static com.belsavik.talrovo.usagePeriodCalculator.storage.UsagePeriodSpecificationCompacterImpl.DAYSTART_BITS;
import static com.belsavik.talrovo.usagePeriodCalculator.storage.UsagePeriodSpecificationCompacterImpl.DURATION_BITS;

/**
 * Reads the layout written by {@link UsagePeriodSpecificationCompacterImpl} and returns the spec
 * string, which parses back to a spec with the same asString().
 */
public final class UsagePeriodSpecificationExpanderImpl implements UsagePeriodSpecificationExpander {

    @Override
    public String expand(final byte[] usagePeriod) throws UsagePeriodSpecificationException {
        // A null input becomes the checked exception, like every other malformed input.
        if (usagePeriod == null) {
            throw new UsagePeriodSpecificationException("Compact usage period must not be null");
        }
        final BitReader reader = new BitReader(usagePeriod);
        // These reads must stay in the order compact() writes its fields, since no field carries a
        // tag; moving one read shifts every field after it.
        final int alignmentKind = reader.read(3);
        final boolean hasDayStart = reader.read(1) == 1;
        final boolean hasMinDuration = reader.read(1) == 1;
        final Duration duration = new Duration(readDurationSpec(reader));
        // Without the flag, no MINDURATION bits are stored, so nothing is read for it.
        final MinDuration minDuration = hasMinDuration ? new MinDuration(readDurationSpec(reader)) : null;
        final Alignment alignment = readAlignment(reader, alignmentKind);
        final DayStartAdjustment dayStart = readDayStart(reader, hasDayStart);
        // bytesRead() rounds the bits read up to whole bytes, so an input that is too long is
        // rejected here. For example, a spec with only a DURATION uses 5 + 27 = 32 bits, which is
        // 4 bytes, so a 5 byte input fails.
        if (reader.bytesRead() != usagePeriod.length) {
            throw new UsagePeriodSpecificationException("Compact usage period has " + usagePeriod.length
                    + " bytes, expected " + reader.bytesRead());
        }

        // The alignment is null for kind 0.
        final String spec = new UsagePeriodSpecData(duration, alignment, dayStart, minDuration).asString();
        // An all-zero MINDURATION prints as "MINDURATION=", which does not parse; a lone separator
        // parses back to it.
        return minDuration != null && minDuration.spec().isNil() ? spec + DurationSpec.SEP : spec;
    }

    /**
     * Reads the five units in stored order Y, M, D, H, U, with widths 2, 5, 7, 6 and 7, which
     * makes 27 bits. Every field is narrower than 32 bits, so each value comes out non-negative,
     * and the values are passed on in the same order.
     */
    private static DurationSpec readDurationSpec(final BitReader reader) throws UsagePeriodSpecificationException {
        final int[] values = new int[DURATION_BITS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = reader.read(DURATION_BITS[i]);
        }
        return new DurationSpec(values[0], values[1], values[2], values[3], values[4]);
    }

    private static Alignment readAlignment(
            final BitReader reader,
            final int alignmentKind) throws UsagePeriodSpecificationException {
        // The kinds are the compacter's ALIGNMENT_TYPES index plus one. Kinds 6 and 7 fit in the 3
        // bits but name no type, so they are rejected.
        switch (alignmentKind) {
            case 0:
                return null;
            case 1:
                // A day alignment has a width of 0 and stores no value, so nothing is read.
                return new DayAlignment();
            case 2:
                // ALIGNMENT_BITS is indexed by kind minus one, so kind 2 reads 3 bits.
                return new WeekAlignment(reader.read(ALIGNMENT_BITS[1]));
            case 3:
                return new MonthAlignment(reader.read(ALIGNMENT_BITS[2]));
            case 4:
                return new YearAlignment(reader.read(ALIGNMENT_BITS[3]));
            case 5:
                // The 32 bit read returns the stored int with its sign, so dates before the epoch
                // come back negative.
                return new DateAlignment(reader.read(ALIGNMENT_BITS[4]));
            default:
                throw new UsagePeriodSpecificationException("Unknown alignment kind " + alignmentKind);
        }
    }

    private static DayStartAdjustment readDayStart(
            final BitReader reader,
            final boolean hasDayStart) throws UsagePeriodSpecificationException {
        // When the flag is absent, a zero adjustment is returned. Zero is the value compact()
        // leaves unstored.
        if (!hasDayStart) {
            return new DayStartAdjustment(0);
        }
        // The value is stored as a sign and a magnitude. For example, -3600 is read as sign 1 and
        // 3600, and then negated.
        final boolean negative = reader.read(1) == 1;
        final int seconds = reader.read(DAYSTART_BITS);
        return new DayStartAdjustment(negative ? -seconds : seconds);
    }

    private static final class BitReader {

        private final byte[] bytes;
        private int position;

        BitReader(final byte[] bytes) {
            this.bytes = bytes;
        }

        int read(final int bits) throws UsagePeriodSpecificationException {
            // The length is checked before any bit is read, so a truncated input raises the
            // checked exception rather than an array index error.
            if (position + bits > bytes.length * 8) {
                throw new UsagePeriodSpecificationException("Compact usage period of " + bytes.length + " bytes is too short");
            }
            // A 32 bit field shifts its top bit into the sign, giving the stored int back.
            int value = 0;
            for (int i = 0; i < bits; i++, position++) {
                // Bits are taken most significant first: byte index position >> 3, bit 7 -
                // (position & 7). For example, position 10 reads bit 5 of byte 1. The & 1 keeps
                // only that bit, so the sign extension of the byte does not matter.
                value = value << 1 | bytes[position >> 3] >>> (7 - (position & 7)) & 1;
            }
            return value;
        }

        int bytesRead() {
            // Rounds up to whole bytes: 32 bits give 4 bytes and 33 give 5.
            return (position + 7) >> 3;
        }
    }

}
