package com.belsavik.talrovo.sdk.jobs.common;

import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;

/**
 * Makes the reference (idempotency key) of a request from what it asks for: the SHA-256 of the
 * parts, in hex. Asking twice for the same thing gives the same reference, so the backend can
 * tell a retry from a new request.
 */
public class RequestReferenceGenerator {

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public RequestReferenceGenerator(@Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * From the request id, the amount and the card paid with (its number or saved token).
     */
    @Nonnull
    public Result<String> generateRequestReference(@Nonnull final String requestId, @Nonnull final Payment payment) {
        String card = "";
        if (payment.getPaymentModel() instanceof NewCard) {
            card = ((NewCard) payment.getPaymentModel()).getFullPAN();
        } else if (payment.getPaymentModel() instanceof SavedCard) {
            card = ((SavedCard) payment.getPaymentModel()).getToken();
        }
        return hash(requestId, String.valueOf(payment.getAmount()), card);
    }

    @Nonnull
    public Result<String> generateRequestReference(@Nonnull final String requestId,
                                                   @Nonnull final String first,
                                                   @Nonnull final String second) {
        return hash(requestId, first, second);
    }

    @Nonnull
    private Result<String> hash(@Nonnull final String... parts) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (final String part : parts) {
                digest.update(part.getBytes(StandardCharsets.UTF_8));
                digest.update((byte) 0);
            }
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return new Result<>(hex.toString(), null);
        } catch (NoSuchAlgorithmException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }
}
