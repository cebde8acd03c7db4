/*
 * Times a payment call and reports it as one info log. startPaymentTime() records a start time.
 * stopAndPublishPaymentTime() computes the elapsed time, builds a JSON object from the result and
 * the call details, and hands it to InfoLogger.logInfoAsync. The two calls share startTime, so
 * start must come before stop on the same instance. A second start before stop replaces the first,
 * and a stop with no start measures from 0.
 */
package com.belsavik.talrovo.sdk.jobs.common;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.talrovo.sdk.platform.network.PlatformNetworkTypeDetector;
import com.belsavik.talrovo.sdk.platform.time.AbsoluteTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures how long a payment call takes and logs it as a "paymentTime" info log: the API, the
 * payment mode, the id paid for, the duration, the outcome and the network type.
 */
public class PaymentTimePublisher {

    static final String LOG_TYPE = "paymentTime";

    @Nonnull private final InfoLogger infoLogger;
    @Nonnull private final AbsoluteTimeProvider absoluteTimeProvider;
    @Nonnull private final PlatformNetworkTypeDetector platformNetworkTypeDetector;
    private long startTime;

    public PaymentTimePublisher(@Nonnull final InfoLogger infoLogger,
                                @Nonnull final AbsoluteTimeProvider absoluteTimeProvider,
                                @Nonnull final PlatformNetworkTypeDetector platformNetworkTypeDetector) {
        this.infoLogger = infoLogger;
        this.absoluteTimeProvider = absoluteTimeProvider;
        this.platformNetworkTypeDetector = platformNetworkTypeDetector;
    }

    public void startPaymentTime() {
        startTime = absoluteTimeProvider.provide();
    }

    public void stopAndPublishPaymentTime(@Nonnull final JobResult<?> result,
                                          @Nullable final String paymentMode,
                                          @Nonnull final String id,
                                          @Nonnull final String api) {
        // Both ends come from AbsoluteTimeProvider.provide(). Example: a start of 1000 and a stop
        // of 1250 log durationMs 250.
        final long duration = absoluteTimeProvider.provide() - startTime;
        try {
            final JSONObject log = new JSONObject()
                    .put("api", api)
                    .put("paymentMode", paymentMode == null ? JSONObject.NULL : paymentMode)
                    .put("id", id)
                    .put("durationMs", duration)
                    .put("success", !result.hasFailed())
                    .put("networkType", platformNetworkTypeDetector.getNetworkType());
            // Error domain and code are added only for failed results, so a success log has
            // neither key.
            if (result.hasFailed()) {
                log.put("errorDomain", result.getFailure().getDomain()).put("errorCode", result.getFailure().getCode());
            }
            infoLogger.logInfoAsync(LOG_TYPE, log.toString());
        } catch (JSONException e) {
            // Nothing to publish: the timing is only informative.
        }
    }
}
