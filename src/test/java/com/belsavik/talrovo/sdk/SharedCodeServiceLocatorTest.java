/*
 * Checks, on a fresh SdkCoreLocator per test, four things: local environment info is assembled
 * from Android settings and the configuration; app errors and info logs reach BackendStub's
 * logging endpoints, or stay in their log storage when they cannot be sent; broker requests pass
 * bodies through; and broker failures come back as errors. Every asynchronous logging call is
 * followed by awaitJobs before the backend or storage is inspected. The broker and
 * assertNothingStored helpers wrap the locator lookups that several tests share.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.BrokerHttpError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.error_logging.ErrorForLogging;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.common.refresh.RefreshSavedDataJob;
import com.belsavik.talrovo.sdk.jobs.error_logging.LogAppErrorUseCase;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.platform.PlatformModule2;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.storage.fileStorage.LogStorageResponse;
import com.belsavik.talrovo.stubs.BackendStub;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Environment info, logging and broker requests through the locator built as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class SharedCodeServiceLocatorTest {

    /**
     * An error with a nested cause. The logging test expects it flattened into "app.checkout 7:
     * card declined <- network.http 402": domain, code and message first, then the cause's domain
     * and code after an arrow.
     */
    private static final Error APP_ERROR = new Error("app.checkout", 7, "card declined", new Error("network.http", 402));

    private SdkCoreLocator sdk;

    @Before
    public void setUp() throws Exception {
        // A new BackendStub per test, so received() holds only the requests made by the current
        // test.
        sdk = new SdkCoreLocator();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void localEnvironmentInfoComesFromTheDeviceAppAndConfiguration() {
        final Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before the use case runs, so deviceId can be compared with a known
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        final GetLocalEnvironmentInfoUseCase useCase = sdk.locator.get(GetLocalEnvironmentInfoUseCase.class);
        final UseCaseResult<LocalEnvironmentInfo> result = new UseCaseResult<>(useCase.execute());

        assertFalse(result.hasFailed());
        final LocalEnvironmentInfo info = result.getResponse();
        final String packageName = app.getPackageName();
        assertEquals("brand", info.getBrandId());
        assertEquals("test", info.getBuildStage());
        assertEquals(packageName, info.getClientId());
        assertEquals("en_US", info.getLocale());
        assertEquals(TimeZone.getDefault().getID(), info.getDeviceTimeZone());
        // The actual user agent is passed as the assertion message, so a mismatch shows the full
        // string.
        assertTrue(info.getUserAgent(), info.getUserAgent().startsWith(packageName + "/"));
        assertTrue(info.getUserAgent(), info.getUserAgent().contains(" TalroVoSDK/21.1.0 Android/"));
        assertEquals("a1b2c3", info.getDeviceId());
        // The app id is made once, saved and then read back.
        assertNotNull(info.getAppId());
        assertEquals(info.getAppId(), useCase.execute().getSuccess().getAppId());
    }

    @Test
    public void logAppErrorSendsTheErrorToTheBackend() throws Exception {
        final JobResult<Void> result = sdk.locator.get(LogAppErrorUseCase.class).logError(APP_ERROR);
        // The upload is checked only after awaitJobs, because the test expects it to go through
        // the job executor rather than within logError.
        sdk.awaitJobs();

        assertFalse(result.hasFailed());
        // get(0) assumes the error upload is the first request the backend received in this test.
        final BackendStub.Received received = sdk.backend.received().get(0);
        assertEquals("/edge/v1/brand/logging/error", received.path());
        assertTrue(received.encrypted());
        final JSONObject log = new JSONObject(received.body()).getJSONArray("logs").getJSONObject(0);
        assertEquals("app.checkout", log.getString("domain"));
        assertEquals(7, log.getInt("code"));
        assertEquals("app.checkout 7: card declined <- network.http 402", log.getString("description"));
        assertEquals("app", log.getJSONObject("environmentDetails").getString("reportingChannel"));
        // A successful send must leave nothing in the error log storage for a later retry.
        assertNothingStored(PlatformModule2.KEY_KIBANA_PLATFORM_ERROR_LOG_STORAGE);
    }

    @Test
    public void anAppErrorThatCannotBeSentStaysStored() throws Exception {
        // With the backend unreachable, the upload fails. This second locator is closed by
        // try-with-resources, while the outer one is still closed by tearDown.
        try (SdkCoreLocator offline = new SdkCoreLocator(false)) {
            offline.locator.get(LogAppErrorUseCase.class).logError(APP_ERROR);
            offline.awaitJobs();

            // Stored entries come back as JSON strings, which are converted back to
            // ErrorForLogging to check the domain.
            final List<String> stored = offline.locator.get(PlatformLogStorage.class,
                    PlatformModule2.KEY_KIBANA_PLATFORM_ERROR_LOG_STORAGE).takeOldestLogs().getSuccess().getLogs();
            assertEquals(1, stored.size());
            assertEquals("app.checkout",
                    offline.locator.get(JsonConverter.class).convert(stored.get(0), ErrorForLogging.class).getDomain());
        }
    }

    @Test
    public void loggedInfoIsUploadedWhenSavedDataIsRefreshed() throws Exception {
        // The test expects logging info alone not to upload anything; the upload is only checked
        // after RefreshSavedDataJob has run.
        sdk.locator.get(InfoLogger.class).logInfoAsync("payment.time", "{\"ms\":120}");
        sdk.awaitJobs();

        // Runs synchronously through execute, so the backend holds the upload once this returns.
        assertFalse(sdk.locator.get(RefreshSavedDataJob.class).execute().hasFailed());

        final BackendStub.Received received = sdk.backend.received().get(0);
        assertEquals("/edge/v1/brand/logging/info", received.path());
        final JSONObject log = new JSONObject(received.body()).getJSONArray("logs").getJSONObject(0);
        assertEquals("payment.time", log.getString("type"));
        assertEquals("{\"ms\":120}", log.getString("body"));
        final JSONObject details = log.getJSONObject("environmentDetails");
        assertEquals("brand", details.getString("brandId"));
        // A field without a value is left out, not sent as "null".
        assertFalse(details.has("reportingChannel"));
        assertNothingStored(PlatformModule2.KEY_KIBANA_PLATFORM_INFO_LOG_STORAGE);
    }

    @Test
    public void brokerRequestAnswersWithTheBodyTheBrokerSent() {
        // BackendStub's broker answers a POST with the endpoint, leading slash dropped, and a
        // write count. A later GET on the same endpoint returns exactly the body that was posted.
        final JobResult<String> posted = broker("POST", "/orders/7", "{\"fare\":3}");
        assertNull(posted.getFailure());
        assertEquals("{\"endpoint\":\"orders/7\",\"writes\":1}", posted.getSuccess());
        assertEquals("{\"fare\":3}", broker("GET", "/orders/7", "").getSuccess());
    }

    @Test
    public void badBrokerMethodAndErrorStatusComeBackAsErrors() {
        // An unknown method is rejected before any request is made, so the backend records
        // nothing.
        final JobResult<String> badMethod = broker("FETCH", "/orders/7", "");
        assertEquals(BrokerHttpError.DOMAIN_BROKER_HTTP, badMethod.getFailure().getDomain());
        assertEquals(BrokerHttpError.CODE_INVALID_HTTP_METHOD, badMethod.getFailure().getCode());
        assertTrue(sdk.backend.received().isEmpty());

        // Nothing was posted to /orders/8, so the GET fails and the HTTP status 404 becomes the
        // error code.
        final JobResult<String> missing = broker("GET", "/orders/8", "");
        assertNull(missing.getSuccess());
        assertEquals(HttpError.DOMAIN_NETWORK_HTTP, missing.getFailure().getDomain());
        assertEquals(404, missing.getFailure().getCode());
    }

    /**
     * Creates a new BrokerHttpUseCase per call from the factory and runs it synchronously.
     */
    private JobResult<String> broker(final String method, final String endpoint, final String body) {
        return sdk.locator.get(BrokerHttpUseCase.Factory.class).create(method, endpoint, body).execute();
    }

    private void assertNothingStored(final String logStorage) {
        final Result<LogStorageResponse> left = sdk.locator.get(PlatformLogStorage.class, logStorage).takeOldestLogs();
        // Either no success at all or an empty list of logs counts as nothing stored.
        assertTrue(left.getSuccess() == null || left.getSuccess().getLogs().isEmpty());
    }
}
