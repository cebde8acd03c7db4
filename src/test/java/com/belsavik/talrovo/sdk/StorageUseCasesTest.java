/*
 * Checks StorageUseCases saveData, getData and deleteData on a fresh SdkCoreLocator. Data saved
 * through one facade reads back through a new facade and through a second locator. Keys that are
 * missing or deleted read as a null response rather than as a failure.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest key/value storage, through the facade on the locator as the SDK builds it. */
@RunWith(RobolectricTestRunner.class)
public class StorageUseCasesTest {

    private static final byte[] DATA = "favourite route".getBytes(StandardCharsets.UTF_8);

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
    public void savedBytesOutliveTheFacadeAndTheSdkInstance() throws Exception {
        assertFalse(new StorageUseCases(sdk.locator).saveData("route", DATA).hasFailed());
        // A second key is saved alongside, so reading "route" back shows that keys are kept apart.
        new StorageUseCases(sdk.locator).saveData("other", new byte[] {1});

        assertArrayEquals(DATA, new StorageUseCases(sdk.locator).getData("route").getResponse());
        // A second locator over the same app storage must still find the data saved through the
        // first one; try-with-resources closes it.
        try (SdkCoreLocator restarted = new SdkCoreLocator()) {
            assertArrayEquals(DATA, new StorageUseCases(restarted.locator).getData("route").getResponse());
        }
    }

    @Test
    public void aKeyNeverSavedOrDeletedReadsBackEmpty() {
        final StorageUseCases storage = new StorageUseCases(sdk.locator);
        final UseCaseResult<byte[]> neverSaved = storage.getData("missing");
        assertFalse(neverSaved.hasFailed());
        assertNull(neverSaved.getResponse());

        storage.saveData("route", DATA);
        storage.saveData("kept", DATA);
        assertFalse(storage.deleteData("route").hasFailed());
        assertNull(storage.getData("route").getResponse());
        assertArrayEquals(DATA, storage.getData("kept").getResponse());
        // Deleting a key that is already gone still succeeds.
        assertFalse(storage.deleteData("route").hasFailed());
    }
}
