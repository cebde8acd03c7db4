package com.belsavik.talrovo.sdk.platform.storage

import com.belsavik.talrovo.sdk.crypto.CryptoException
import com.belsavik.talrovo.sdk.crypto.StringObfuscator
import com.belsavik.talrovo.sdk.error.storage.StorageError
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction
import java.io.File

class MigrateToNoBackupFolderJob(
    private val oldPathToTalrovoDirectory: String,
    private val pathToTalrovoDirectory: String,
    private val prependBrandFunction: PrependBrandFunction,
    private val stringObfuscator: StringObfuscator,
    private val storageVersionIO: StorageVersionIO
) {
    private val migrationNumber = 4

    /**
     * Moves the keys and encrypted data folders from the old talrovo folder
     * to the new no backup talrovo folder, updates the storage version and
     * removes the old storage version file.
     */
    @Throws(FileStorageException::class, CryptoException::class)
    fun migrate() {
        // Makes the job safe to rerun: once version 4 is recorded, it does nothing.
        if (storageVersionIO.isVersionNumberEqualOrAbove(migrationNumber)) {
            return
        }
        createNewTalrovoFolderIfNeeded()
        val keysFolder = Folder.getKeysFolderName()
        migrate(keysFolder)
        Folder.getEncryptedDataFolders().forEach { folder ->
            migrate(folder)
        }
        // Version is set only after every folder move succeeds, so a throw above leaves it unset
        // and the next run retries.
        storageVersionIO.setVersionNumber(migrationNumber)
        removeOldStorageVersionFile()
    }

    /**
     * Creates the new version of the talrovo folder, if it needs to be created.
     */
    private fun createNewTalrovoFolderIfNeeded() {
        // mkdirs returns false when the folder already exists, so existence is checked instead of
        // its result.
        val talrovoDirectory = File(pathToTalrovoDirectory).apply { mkdirs() }
        if (!talrovoDirectory.exists()) {
            throw FileStorageException(
                "Failed to create no backup talrovo folder."
            )
        }
    }

    /**
     * Move the given folder from the old talrovo folder to the new talrovo folder's location.
     * @param folder The folder that will be moved.
     */
    private fun migrate(folder: String) {
        val brandedFolder = prependBrandFunction.apply(folder)
        val obfuscatedFolder = stringObfuscator.obfuscate(brandedFolder)
        val newFolder = getNewFolder(obfuscatedFolder)
        // An existing target is never overwritten, which lets a partly finished earlier run
        // resume.
        if (newFolder.exists()) {
            return
        }
        val oldFolder = getOldFolder(obfuscatedFolder)
        // A folder that is absent in the old location is not an error.
        if (!oldFolder.exists()) {
            return
        }
        if (!oldFolder.renameTo(newFolder)) {
            // Message reads "[<code>]: Failed rename of <folder> folder."
            val message = String.format(
                "[%d]: %s",
                StorageError.CODE_MIGRATION_TO_NO_BACKUP_TALROVO_FOLDER_FAILED,
                "Failed rename of $folder folder."
            )
            throw FileStorageException(message)
        }
    }

    /**
     * Deletes the storage version file from the old talrovo folder, if it exists.
     */
    private fun removeOldStorageVersionFile() {
        val versionFilename = Filenames.getVersionFilename()
        val brandedVersionFilename =
            prependBrandFunction.apply(versionFilename)
        val obfuscatedVersionFilename =
            stringObfuscator.obfuscate(brandedVersionFilename)
        val oldFile =
            File(oldPathToTalrovoDirectory, obfuscatedVersionFilename)
        if (oldFile.exists()) {
            // The result of delete is ignored.
            oldFile.delete()
        }
    }

    /**
     * @param folder The folder to be retrieved.
     * @return A reference to the folder in the old location.
     */
    private fun getOldFolder(folder: String): File {
        return File(oldPathToTalrovoDirectory, folder)
    }

    /**
     * @param folder The folder to be retrieved.
     * @return A reference to the folder in the new location.
     */
    private fun getNewFolder(folder: String): File {
        return File(pathToTalrovoDirectory, folder)
    }
}
