/*
 * Starts the SDK as a host app would, through AndroidTalroVoSdk.builder(), against a BackendStub
 * opened per test. The build helper installs AndroidKeyStoreStub and then builds with brand
 * "brand" and a given environment, and the tests find the instance registered as "brand-" plus
 * that environment. The first test registers an SDK with migrated data and calls each facade once,
 * ending with a device reset that logs the user out. The second shows that an unknown identifier
 * and a build whose migration fails both leave no instance to get.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.exception.MissingSDKException;
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.stubs.AndroidKeyStoreStub;
import com.belsavik.talrovo.stubs.BackendStub;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK started as a host app starts it, through the builder, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AndroidTalroVoSdkTest {

    /**
     * Each caller passes its own environment name, so each build registers under its own
     * identifier.
     */
    private static AndroidTalroVoSdk build(final BackendStub backend, final String environment,
                                           final MigrationData migrationData) {
        // Installed before build so that the SDK's key store calls work under Robolectric.
        AndroidKeyStoreStub.install();
        // Brand "brand", the caller's environment and the backend's hostname, with
        // stored-value-account and account-based-ticketing entitlements and the SDK purchase mode.
        final SdkConfiguration cfg = new SdkConfiguration("brand", "Brand", environment, backend.hostname(),
                List.of(), "GB", "app", "direct", true, new ApiEntitlements(Set.of(ApiEntitlements.STORED_VALUE_ACCOUNT,
                ApiEntitlements.ACCOUNT_BASED_TICKETING)), new PurchaseModes(Set.of(PurchaseModes.SDK)));
        return AndroidTalroVoSdk.builder().setApplication(RuntimeEnvironment.getApplication())
                .setSdkConfiguration(cfg).setMigrationData(migrationData).build();
    }

    @Test
    public void builtSdkIsRegisteredHoldsTheMigratedDataAndServesItsFacades() throws Exception {
        try (BackendStub backend = new BackendStub()) {
            final byte[] saved = {1, 2, 3};
            // The "pass" bytes given as migration data are read back through the storage facade
            // below.
            final AndroidTalroVoSdk sdk = build(backend, "test", new MigrationData(Map.of("pass", saved)));
            // The builder registers the instance, so getInstance answers the same object under
            // "brand-test".
            assertSame(sdk, AndroidTalroVoSdk.getInstance("brand-test"));
            assertEquals("brand-test", sdk.getIdentifier());
            assertArrayEquals(saved, sdk.getStorageUseCases().getData("pass").getResponse());
            assertEquals("brand", sdk.getLocalEnvironmentInfo().getResponse().getBrandId());
            assertEquals("ann@example.org",
                    sdk.getAccountUseCases().createAccount("ann@example.org", "secret-123").getResponse().getEmailAddress());
            // Creating the account through the facade leaves that user logged in.
            assertTrue(sdk.getAccountUseCases().getLoginStatus().getResponse().isLoggedIn());

            assertEquals("Flat fare", sdk.getPurchaseUseCases().createFlatFareOrder(List.of("FLAT_FARE"), null, null, null)
                    .getResponse().getAvailableProducts().get(0).getName());
            assertFalse(sdk.getBrandDataUseCases().setInitialStations(
                    "{\"stations\":[{\"stationId\":1,\"name\":\"Alder\",\"zoneId\":\"A\"}]}").hasFailed());
            assertEquals("Alder", sdk.getBrandDataUseCases().getStationWithInternalId(1).getResponse().getName());
            // A fresh account's stored-value balance is 0.
            assertEquals(0, sdk.getStoredValueUseCases().getStoredValueInfo().getResponse().getBalance().getAmount());
            assertNull(sdk.getWalletUseCases().syncWallet().getError());
            assertTrue(sdk.getTicketUseCases().getTicketSummary("nope").hasFailed());
            assertNotNull(sdk.getAccountBasedTicketingUseCases().enrolBarcodeToken("1234").getResponse().getBarcodeKey());
            // A message set on the backend for brand "brand" reaches the in-app messaging facade.
            backend.brandData.setMainMessage("brand", "Line 2 closed");
            assertEquals("Line 2 closed", sdk.getInAppMessagingUseCases().getMainMessage().getResponse());

            assertFalse(sdk.executeBrokerRequest("POST", "/orders/7", "{\"fare\":3}").hasFailed());
            // A GET to the same path answers the body that the POST sent.
            assertEquals("{\"fare\":3}", sdk.executeBrokerRequest("GET", "/orders/7", "").getResponse());
            assertFalse(sdk.resetDeviceData().hasFailed());
            // resetDeviceData logs the user out.
            assertFalse(sdk.getAccountUseCases().getLoginStatus().getResponse().isLoggedIn());
        }
    }

    @Test
    public void unknownIdentifierOrFailedMigrationGivesNoInstance() throws Exception {
        // An identifier that was never built throws MissingSDKException rather than answering
        // null.
        assertThrows(MissingSDKException.class, () -> AndroidTalroVoSdk.getInstance("brand-never"));
        try (BackendStub backend = new BackendStub()) {
            // A file where the SDK's folder should be: the data cannot be written into guest storage.
            assertTrue(new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(), "talrovo").createNewFile());
            final MigrationData data = new MigrationData(Map.of("pass", new byte[]{1}));
            // With the folder path blocked, migration cannot write its data, so build throws
            // TalroVoSdkException.
            assertThrows(TalroVoSdkException.class, () -> build(backend, "failed", data));
            // The failed build registers nothing under "brand-failed".
            assertThrows(MissingSDKException.class, () -> AndroidTalroVoSdk.getInstance("brand-failed"));
        }
    }
}
