package com.belsavik.talrovo.sdk.jobs.visval;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;

/**
 * Calculates the visual validation colours of an active ticket each time it is asked: three
 * colours taken from the SHA-256 digest of the ticket's product reference and the day (in the
 * device's time zone), so every valid ticket of a product shows the same colours on a day and
 * other colours the next day.
 */
public class VisualValidationColoursGenerator {

    private static final int NUMBER_OF_COLOURS = 3;

    @Nonnull
    private final Ticket ticket;
    private final boolean isEmvRequired;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    VisualValidationColoursGenerator(@Nonnull final Ticket ticket,
                                     final boolean isEmvRequired,
                                     @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.ticket = ticket;
        this.isEmvRequired = isEmvRequired;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public VisualValidationColours calculateColours() {
        final Date now = new Date(currentTimeProvider.provide());
        final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(TimeZone.getDefault());
        final byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256")
                    .digest((ticket.getProductReference() + ":" + day.format(now)).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
        final List<String> colours = new ArrayList<>(NUMBER_OF_COLOURS);
        for (int i = 0; i < NUMBER_OF_COLOURS; i++) {
            colours.add(String.format(Locale.ROOT, "#%02X%02X%02X", digest[3 * i], digest[3 * i + 1], digest[3 * i + 2]));
        }
        return new VisualValidationColours(colours, isEmvRequired, now);
    }
}
