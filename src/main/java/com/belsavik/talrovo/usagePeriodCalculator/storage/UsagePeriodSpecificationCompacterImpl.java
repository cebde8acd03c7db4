package com.belsavik.talrovo.usagePeriodCalculator.storage;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationCompacter;
import com.belsavik.talrovo.usagePeriodCalculator.model.DayStartAdjustment;
import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpec;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationElement;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationSpec;

import java.util.Arrays;

/**
 * Packs a strictly parsed spec into bits, most significant bit first, fields back to back, with
 * the last byte padded with zeros:
 * <pre>
 *  3 bits  alignment kind: 0 none, 1 D, 2 W, 3 M, 4 Y, 5 F
 *  1 bit   DAYSTART present (non-zero)
 *  1 bit   MINDURATION present
 * 27 bits  DURATION: Y 2, M 5, D 7, H 6, U 7 bits (the strict limits 2/31/127/63/127)
 * 27 bits  MINDURATION, same layout, only if present
 *  n bits  alignment value: W 3 (1-7), M 5 (1-31), Y 9 (1-366), F 32 (signed days from
 *          2020-01-01), none for D and no alignment
 * 18 bits  DAYSTART, only if present: 1 sign bit (1 negative), 17 bits seconds (below 86400)
 * </pre>
 * A spec with only a DURATION takes 4 bytes, the largest 14.
 */
public final class UsagePeriodSpecificationCompacterImpl implements UsagePeriodSpecificationCompacter {

    /**
     * Duration unit prefixes in stored order, with the bit width of each.
     */
    static final String DURATION_UNITS = "YMDHU";
    static final int[] DURATION_BITS = {2, 5, 7, 6, 7};

    /**
     * Alignment types in kind order (kind = index + 1), with the bit width of each value.
     */
    static final String ALIGNMENT_TYPES = "DWMYF";
    static final int[] ALIGNMENT_BITS = {0, 3, 5, 9, 32};

    static final int DAYSTART_BITS = 17;

    private static final int MAX_BYTES = 14;

    /**
     * Throws IllegalArgumentException for a value that does not fit its field or an unknown
     * alignment type, as only a non-strictly parsed or hand-built spec can hold.
     */
    @Override
    public byte[] compact(final UsagePeriodSpec usagePeriodSpecification) {
        final Alignment alignment = usagePeriodSpecification.alignment();
        final DayStartAdjustment dayStart = usagePeriodSpecification.dayStartAdjustment();
        final boolean hasDayStart = dayStart != null && dayStart.isNotNil();
        final boolean hasMinDuration = usagePeriodSpecification.minDuration() != null;
        final int alignmentIndex = alignment == null ? -1 : ALIGNMENT_TYPES.indexOf(alignment.alignmentType());
        if (alignment != null && alignmentIndex < 0) {
            throw new IllegalArgumentException("Alignment " + alignment + " has no compact form");
        }

        final BitWriter writer = new BitWriter();
        writer.write(alignmentIndex + 1, 3);
        writer.write(hasDayStart ? 1 : 0, 1);
        writer.write(hasMinDuration ? 1 : 0, 1);
        writeDurationSpec(writer, usagePeriodSpecification.duration().spec());
        if (hasMinDuration) {
            writeDurationSpec(writer, usagePeriodSpecification.minDuration().spec());
        }
        if (alignmentIndex > 0) {
            writer.write(alignment.value(), ALIGNMENT_BITS[alignmentIndex]);
        }
        if (hasDayStart) {
            writer.write(dayStart.isNegative() ? 1 : 0, 1);
            writer.write(Math.abs(dayStart.seconds()), DAYSTART_BITS);
        }
        return writer.toByteArray();
    }

    private static void writeDurationSpec(final BitWriter writer, final DurationSpec spec) {
        // Elements are placed by prefix, so a spec without a Years element stores Y as 0.
        final int[] values = new int[DURATION_UNITS.length()];
        for (final DurationElement element : spec.elements()) {
            values[DURATION_UNITS.indexOf(element.prefix())] = element.value();
        }
        for (int i = 0; i < values.length; i++) {
            writer.write(values[i], DURATION_BITS[i]);
        }
    }

    private static final class BitWriter {

        private final byte[] bytes = new byte[MAX_BYTES];
        private int position;

        void write(final int value, final int bits) {
            // A 32 bit field takes any int; a narrower one only 0 to 2^bits - 1.
            if (bits < 32 && value >>> bits != 0) {
                throw new IllegalArgumentException("Value " + value + " does not fit in " + bits + " bits");
            }
            for (int bit = bits - 1; bit >= 0; bit--, position++) {
                if ((value >>> bit & 1) != 0) {
                    bytes[position >> 3] |= (byte) (0x80 >>> (position & 7));
                }
            }
        }

        byte[] toByteArray() {
            return Arrays.copyOf(bytes, (position + 7) >> 3);
        }
    }

}
