package com.belsavik.talrovo.sdk.helpers;

import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StringUtils {

    public static boolean isEmpty(@Nullable final CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable final CharSequence text) {
        return !isEmpty(text);
    }

    @Nullable
    public static String getNonEmptyOrNull(@Nullable final String text) {
        return isEmpty(text) ? null : text;
    }

    /**
     * Determines if every character of the input text has a numeric value from 0 to 9.
     * This method returns {@code true} for an empty string.
     *
     * @param text the string to check
     * @return whether it only consists of those digits
     */
    public static boolean isDigits(@Nonnull final String text) {
        // getNumericValue returns -1 or -2 for characters with no numeric value and 10 or more for
        // letters ('a' gives 10), so all fail the 0–9 check. Digits from other scripts pass.
        for (char c : text.toCharArray()) {
            final int digit = Character.getNumericValue(c);
            if (!(digit >= 0 && digit <= 9)) {
                return false;
            }
        }
        return true;
    }

    @Nonnull
    public static String convertBytesToString(@Nonnull final byte[] bytes) {
        // Malformed UTF-8 sequences are replaced with U+FFFD rather than throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Nonnull
    public static String join(@Nonnull final CharSequence delimiter,
                              @Nonnull final Iterable<? extends CharSequence> elements) {
        // No elements gives "".
        final StringJoiner joiner = new StringJoiner(delimiter);
        for (CharSequence element : elements) {
            joiner.add(element);
        }
        return joiner.toString();
    }

    @Nonnull
    public static String getNonNullString(@Nullable final String input) {
        return input == null ? "" : input;
    }
}
