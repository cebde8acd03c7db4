package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsavik.talrovo.sdk.crypto.AndroidCryptoModule;
import com.belsavik.talrovo.sdk.crypto.AndroidKeyStoreModule;
import com.belsavik.talrovo.sdk.crypto.AndroidObfuscationModule;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.platform.AndroidPlatformModule1;
import com.belsavik.talrovo.sdk.platform.AndroidPlatformModule2;
import com.belsavik.talrovo.sdk.platform.info.AndroidInfoModule;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.storage.AndroidStorageModule;
import com.belsavik.talrovo.stubs.AndroidKeyStoreStub;
import com.belsavik.talrovo.stubs.BackendStub;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * The shared-code locator built the way AndroidServiceLocator builds it, against the backend
 * stand-in. Call from a Robolectric test; close it after.
 */
public final class SdkCoreLocator implements AutoCloseable {

    /**
     * Started by the constructor and shut down by close; tests inspect the requests it received
     * and seed its data through this field.
     */
    public final BackendStub backend;
    public final SharedCodeServiceLocator locator;

    public SdkCoreLocator() throws Exception {
        // The no-argument form talks to a reachable backend with no pins, entitlements or purchase
        // modes.
        this(true);
    }

    public SdkCoreLocator(final boolean backendReachable) throws Exception {
        // When the backend should be unreachable, the hostname becomes the loopback address on
        // port 1 instead of null, so the configuration does not fall back to BackendStub's own
        // hostname. No certificate pins are set in either case.
        this(backendReachable ? null : "127.0.0.1:1", Collections.emptyList());
    }

    /** With the given hostname (null: the stand-in's) and certificate pins. */
    public SdkCoreLocator(final String hostname, final List<String> certificatePins) throws Exception {
        this(hostname, certificatePins, new ApiEntitlements(Collections.emptySet()),
                new PurchaseModes(Collections.emptySet()), null);
    }

    /** Against the stand-in, with the given API entitlements and purchase modes. */
    public SdkCoreLocator(final ApiEntitlements apiEntitlements, final PurchaseModes purchaseModes) throws Exception {
        this(null, Collections.emptyList(), apiEntitlements, purchaseModes, null);
    }

    /** Against the stand-in, with no entitlements or purchase modes and the given Payzone IIN. */
    public SdkCoreLocator(final String iin) throws Exception {
        this(null, Collections.emptyList(), new ApiEntitlements(Collections.emptySet()),
                new PurchaseModes(Collections.emptySet()), iin);
    }

    private SdkCoreLocator(final String hostname, final List<String> certificatePins,
                           final ApiEntitlements apiEntitlements, final PurchaseModes purchaseModes,
                           final String iin) throws Exception {
        // Installed before anything else, so it is in place by the time AndroidKeyStoreModule is
        // created for the locator below.
        AndroidKeyStoreStub.install();
        backend = new BackendStub();
        final Application app = RuntimeEnvironment.getApplication();
        // A null hostname falls back to backend.hostname(). The fixed values include brand id
        // "brand", build stage "test" and reporting channel "app", which
        // SharedCodeServiceLocatorTest asserts on and which appear in the logging endpoint path.
        final SdkConfiguration cfg = new SdkConfiguration("brand", "Brand", "test",
                hostname == null ? backend.hostname() : hostname, certificatePins, "GB", "app",
                "direct", true, apiEntitlements, purchaseModes, iin);
        // The extra modules go in as one list; stored-value, purchase or wallet modules are added
        // later with addModule by the tests that need them.
        locator = new SharedCodeServiceLocator(cfg, new AndroidPlatformModule1(app),
                List.of(new AndroidInfoModule(app), new AndroidObfuscationModule(), new AndroidKeyStoreModule(),
                        new AndroidStorageModule(app), new AndroidCryptoModule()),
                new AndroidPlatformModule2(cfg, app), true, true);
    }

    /** Waits until the job executor has run every job given to it before. */
    public void awaitJobs() throws InterruptedException {
        // Submits a job that only counts the latch down and returns a JobResult with neither
        // success nor failure. Its running is taken as the sign that jobs submitted earlier have
        // run.
        final CountDownLatch done = new CountDownLatch(1);
        locator.get(PlatformJobExecutor.class).execute(() -> {
            done.countDown();
            return new JobResult<>(null, null);
        });
        // Wrapping the wait in assertTrue turns a 20-second timeout into a test failure, instead
        // of letting the test go on with unfinished jobs.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Override
    public void close() {
        // Only the backend is shut down. Files written by the locator remain, which is what lets
        // StorageUseCasesTest read data back through a second instance.
        backend.close();
    }
}
