/*
 * Drives three core services from a fresh SdkCoreLocator through their failure and empty-input
 * branches: an app id that storage cannot read back, a model the JSON converter cannot convert,
 * and taking and deleting log batches. Each test gets its own locator in setUp and releases it in
 * tearDown, so stored files and logs never carry over from one test to the next. Failures are
 * checked by domain, code and cause.
 */
package com.belsavik.talrovo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.SdkCoreLocator;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.sdk_info.SDKInfoError;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.platform.PlatformModule2;
import com.belsavik.talrovo.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.storage.fileStorage.LogStorageResponse;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Failure branches of the core services the jobs rest on, through the shared-code locator. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreModulesTest {

    /**
     * Rebuilt before each test and closed after it, and every service in the tests is reached
     * through its locator field.
     */
    private SdkCoreLocator sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkCoreLocator();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void unreadableAppIdFailsStrictlyButNotLeniently() throws Exception {
        // A saved app id that no longer decrypts.
        sdk.locator.get(BrandedFileStorage.class).write(Folder.CREDENTIALS, "appId", new byte[40]);
        final GetLocalEnvironmentInfoUseCase useCase = sdk.locator.get(GetLocalEnvironmentInfoUseCase.class);

        // Strict execution wraps the storage read failure in an SDK-info error with code 900 and
        // keeps the storage error as its cause, so the origin of the failure is still visible.
        final Error failure = useCase.execute().getFailure();
        assertEquals(SDKInfoError.DOMAIN, failure.getDomain());
        assertEquals(900, failure.getCode());
        assertEquals(StorageError.DOMAIN, failure.getCause().getDomain());
        // The lenient path reads the same stored data but returns null for the field it cannot
        // read instead of failing. Fields that do read, such as the brand id, still come back.
        final LocalEnvironmentInfo lenient = useCase.executeLeniently();
        assertNull(lenient.getAppId());
        assertEquals("brand", lenient.getBrandId());
    }

    @Test
    public void jsonConverterRejectsAModelItHasNoConverterFor() {
        try {
            // A bare Object is a model with no conversion, so convert throws. Reaching fail()
            // means it returned instead.
            sdk.locator.get(JsonConverter.class).convert(new Object());
            fail();
        } catch (JSONException expected) {
            assertEquals("json",
                    sdk.locator.get(ExceptionToErrorConverter.class).convertExceptionToError(expected).getDomain());
        }
    }

    @Test
    public void logStorageTakesNothingFromEmptyAndDeletesTakenLogsOnce() {
        // The info-log storage is fetched by its key as well as its type.
        final PlatformLogStorage storage =
                sdk.locator.get(PlatformLogStorage.class, PlatformModule2.KEY_PLATFORM_INFO_LOG_STORAGE);
        // Taking from an empty store is a success with no response, not a failure, so a caller
        // must check for null before reading a file path.
        final Result<LogStorageResponse> empty = storage.takeOldestLogs();
        assertFalse(empty.hasFailed());
        assertNull(empty.getSuccess());

        storage.saveLogs(List.of("one"));
        // After one save, taking the oldest batch yields the file that batch was written to.
        final String taken = storage.takeOldestLogs().getSuccess().getAbsoluteFilePath();
        assertFalse(storage.deleteLogs(taken).hasFailed());
        assertFalse(new File(taken).exists());
        // A file that is already gone cannot be deleted: the library's exception becomes the failure.
        assertTrue(storage.deleteLogs(taken).hasFailed());
    }
}
