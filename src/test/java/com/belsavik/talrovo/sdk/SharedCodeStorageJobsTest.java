/*
 * Exercises storage services on a fresh SdkCoreLocator: ResetDeviceDataUseCase clearing
 * credentials, guest files and in-memory card numbers; DeleteOldCachedFilesJob pruning by file
 * age; the file-storage migration into the no-backup folder; and MigrateDataJob writing client
 * data encrypted. Files are created directly under the app's files, cache and no-backup
 * directories, so the tests also pin down the on-disk layout under a talrovo subfolder. setUp
 * keeps the encrypted file storage and the no-backup talrovo directory that several tests read
 * back.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsavik.talrovo.sdk.crypto.StringObfuscator;
import com.belsavik.talrovo.sdk.jobs.common.reset.ResetDeviceDataUseCase;
import com.belsavik.talrovo.sdk.jobs.data_migration.MigrateDataJob;
import com.belsavik.talrovo.sdk.jobs.storage.DeleteOldCachedFilesJob;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.platform.storage.FileStorageMigrationExecutor;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device data reset and the start-up storage work, through the locator built as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class SharedCodeStorageJobsTest {

    /**
     * Its plaintext is later searched for in every stored file to show that migrated data is not
     * written as is.
     */
    private static final byte[] SECRET = "my secret ticket".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private SdkCoreLocator sdk;
    private PlatformEncryptedFileStorage storage;
    private File talrovoDirectory;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sdk = new SdkCoreLocator();
        storage = sdk.locator.get(PlatformEncryptedFileStorage.class);
        // The root under getNoBackupFilesDir where the migration target and encrypted files are
        // checked.
        talrovoDirectory = new File(app.getNoBackupFilesDir(), "talrovo");
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void resetDeviceDataWipesWhatTheSdkStoredForTheUser() {
        final PlatformEncryptedMemoryStorage cards = sdk.locator.get(PlatformEncryptedMemoryStorage.class);
        // Credential, file and in-memory card storage are each filled before the reset, so each
        // can be checked after it.
        sdk.locator.get(PlatformCredentialStorage.class).saveCredential("token", "abc");
        storage.writeData(Folder.GUEST_DATA, "note", SECRET);
        cards.savePaymentCardNumberForCard1("order", "4111111111111111");

        assertFalse(new UseCaseResult<>(sdk.locator.get(ResetDeviceDataUseCase.class).execute()).hasFailed());

        // After the reset, the credential and the file read back with a null success, while the
        // card lookup reports failure.
        assertNull(sdk.locator.get(PlatformCredentialStorage.class).getCredential("token").getSuccess());
        assertNull(storage.readData(Folder.GUEST_DATA, "note").getSuccess());
        assertTrue(cards.getPaymentCardNumberForCard1("order").hasFailed());
    }

    @Test
    public void deleteOldCachedFilesKeepsRecentFiles() throws Exception {
        final File cache = new File(app.getCacheDir(), "talrovo/archived_info_logs");
        cache.mkdirs();
        final File oldFile = new File(cache, "old.log");
        final File newFile = new File(cache, "new.log");
        Files.write(oldFile.toPath(), SECRET);
        Files.write(newFile.toPath(), SECRET);
        // The old file is set eight days back while the new one keeps the current time. The job
        // must delete only the old one, so its age limit lies between the two.
        oldFile.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));

        assertFalse(sdk.locator.get(DeleteOldCachedFilesJob.class).deleteOldCachedFiles().hasFailed());

        assertFalse(oldFile.exists());
        assertTrue(newFile.exists());
    }

    @Test
    public void fileStorageMigrationMovesFoldersIntoTheNoBackupFolder() throws Exception {
        final String keysFolder = sdk.locator.get(StringObfuscator.class).obfuscate("brand_" + Folder.KEYS);
        final File oldKey = new File(app.getFilesDir(), "talrovo/" + keysFolder + "/key");
        oldKey.getParentFile().mkdirs();
        Files.write(oldKey.toPath(), SECRET);

        // startAsyncMigration returns a future. Waiting up to ten seconds on it makes the checks
        // below run after the move has finished.
        sdk.locator.get(FileStorageMigrationExecutor.class).startAsyncMigration().get(10, TimeUnit.SECONDS);

        assertFalse(oldKey.exists());
        assertArrayEquals(SECRET, Files.readAllBytes(new File(talrovoDirectory, keysFolder + "/key").toPath()));
    }

    @Test
    public void migrateDataJobStoresClientDataEncrypted() throws Exception {
        final MigrationData data = new MigrationData(Map.of("favourites", SECRET));

        assertFalse(sdk.locator.get(MigrateDataJob.Factory.class).create(data).execute().hasFailed());

        // Reading through the storage must give back the plaintext, while the raw files must not
        // contain it.
        assertArrayEquals(SECRET, storage.readData(Folder.GUEST_DATA, "favourites").getSuccess());
        final List<Path> files;
        try (Stream<Path> paths = Files.walk(talrovoDirectory.toPath())) {
            files = paths.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Guards against the loop below passing with no files written at all.
        assertFalse(files.isEmpty());
        for (final Path file : files) {
            // ISO-8859-1 maps every byte to one char, so any binary content can be searched as a
            // string.
            assertFalse(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("my secret ticket"));
        }
    }
}
