/*
 * Stores one barcode token per account in the credentials folder of the platform's encrypted file
 * storage, and reads it back. The token is a UTF-8 JSON object with the keys tokenId, barcodeKey
 * and ticketFormat. The file name is the fixed prefix followed by the account id, so save and get
 * for the same id use the same file. Storage failures go through AbtCommons.notifyError and
 * malformed JSON goes through notifyJsonError.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each account's barcode token on the device, encrypted, so barcodes can be generated
 * offline. A null success means the account has none on this device.
 */
public class BarcodeTokenRepository {

    /**
     * The account id is appended to this prefix, which gives each account its own file; for
     * example, account 42 uses abt_barcode_token_42.
     */
    private static final String FILENAME_PREFIX = "abt_barcode_token_";

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;

    public BarcodeTokenRepository(@Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
    }

    @Nonnull
    public JobResult<Void> save(@Nonnull final String accountId, @Nonnull final BarcodeToken barcodeToken) {
        try {
            // The keys written here are the ones get reads back, so renaming one breaks the
            // reading of tokens saved earlier.
            final JSONObject json = new JSONObject();
            json.put("tokenId", barcodeToken.getTokenId());
            json.put("barcodeKey", barcodeToken.getBarcodeKey());
            json.put("ticketFormat", barcodeToken.getTicketFormat());
            final Result<Void> result = platformEncryptedFileStorage.writeData(Folder.CREDENTIALS,
                    FILENAME_PREFIX + accountId, json.toString().getBytes(StandardCharsets.UTF_8));
            return result.hasFailed() ? AbtCommons.notifyError(result.getFailure()) : new JobResult<>(null, null);
        } catch (JSONException e) {
            return AbtCommons.notifyJsonError(e);
        }
    }

    @Nonnull
    public JobResult<BarcodeToken> get(@Nonnull final String accountId) {
        final Result<byte[]> result = platformEncryptedFileStorage.readData(Folder.CREDENTIALS, FILENAME_PREFIX + accountId);
        if (result.hasFailed()) {
            return AbtCommons.notifyError(result.getFailure());
        }
        // A read that succeeds with no data means nothing is stored for this account. That case
        // becomes a success with a null token, not an error.
        if (result.getSuccess() == null) {
            return new JobResult<>(null, null);
        }
        try {
            // getString throws JSONException when any of the three keys is missing, so a partial
            // file becomes a JSON error and not a token with gaps.
            final JSONObject json = new JSONObject(new String(result.getSuccess(), StandardCharsets.UTF_8));
            return new JobResult<>(new BarcodeToken(json.getString("tokenId"), json.getString("barcodeKey"),
                    json.getString("ticketFormat")), null);
        } catch (JSONException e) {
            return AbtCommons.notifyJsonError(e);
        }
    }
}
