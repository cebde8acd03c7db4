/*
 * Keeps the wallet's tickets as UTF-8 JSON text in the TICKETS folder of the encrypted file
 * storage: one file per ticket, named by a prefix plus the ID, and one metadata object holding the
 * ID list, format version and last sync time. Every public method is synchronized on the
 * repository, so a replaceTickets run does not interleave with other calls on the same instance;
 * that run reads the old IDs, writes each ticket, deletes stale files and then rewrites the
 * metadata. Metadata reads throw ConvertedErrorException, while ticket reads and all writes report
 * failure inside a JobResult.
 */
package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tickets kept on the device, in the encrypted "tickets" folder: one file a ticket and a
 * metadata file listing the ticket IDs, the storage format version and the time of the last sync.
 */
public class LocalTicketsMetadataRepository {

    /**
     * Written into every metadata object by replaceTickets. ticketStorageFormatNeedsUpdate
     * compares the stored value against it, so raising it marks older stores as needing an update.
     */
    static final int CURRENT_FORMAT_VERSION = 1;
    private static final String METADATA_FILENAME = "tickets_metadata";
    /**
     * A ticket file is named this prefix plus the ticket ID, so ID 42 is stored as ticket_42.
     * readTicket, saveTicket and the stale-file deletion must all build the name the same way.
     */
    private static final String TICKET_FILENAME_PREFIX = "ticket_";
    private static final String KEY_FORMAT_VERSION = "formatVersion";
    private static final String KEY_TICKET_IDS = "ticketIds";
    private static final String KEY_LAST_SYNCED_AT = "lastSyncedAt";

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;

    public LocalTicketsMetadataRepository(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                          @Nonnull final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    /**
     * @return the IDs of the tickets kept on the device, empty before the first sync.
     */
    @Nonnull
    public synchronized List<String> getTicketIds() throws ConvertedErrorException {
        // A missing metadata file yields an empty object, so before the first sync the result is
        // an empty list rather than an error.
        final JSONObject metadata = readMetadata();
        final List<String> ticketIds = new ArrayList<>();
        final JSONArray ids = metadata.optJSONArray(KEY_TICKET_IDS);
        // The null check covers metadata without the ID key. optString gives a string for each
        // entry rather than throwing.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            ticketIds.add(ids.optString(i));
        }
        return ticketIds;
    }

    /**
     * @return whether the tickets were kept in an older storage format than this SDK writes.
     */
    public synchronized boolean ticketStorageFormatNeedsUpdate() throws ConvertedErrorException {
        final JSONObject metadata = readMetadata();
        // Metadata without a version, as before the first sync, does not need an update. A stored
        // version of 0 does, since 0 < 1.
        return metadata.has(KEY_FORMAT_VERSION) && metadata.optInt(KEY_FORMAT_VERSION) < CURRENT_FORMAT_VERSION;
    }

    /**
     * @return when the wallet was last synced, or null if never.
     */
    @Nullable
    public synchronized Date getLastSyncTime() throws ConvertedErrorException {
        final JSONObject metadata = readMetadata();
        // The stored number is whatever replaceTickets received as syncTime, read as epoch
        // milliseconds by Date. If the key is absent, as before the first sync, the result is
        // null.
        return metadata.has(KEY_LAST_SYNCED_AT) ? new Date(metadata.optLong(KEY_LAST_SYNCED_AT)) : null;
    }

    /**
     * @return the kept ticket with the ID, or a null success when the device has none.
     */
    @Nonnull
    public synchronized JobResult<Ticket> readTicket(@Nonnull final String ticketId) {
        final Result<byte[]> read = encryptedFileStorage.readData(Folder.TICKETS, TICKET_FILENAME_PREFIX + ticketId);
        // A storage failure is an error. A successful read with no data, handled below, means the
        // device keeps no such ticket.
        if (read.hasFailed()) {
            return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_FAILED_READING_TICKET,
                    "Failed reading ticket " + ticketId, read.getFailure()));
        }
        if (read.getSuccess() == null) {
            // Both parts null means a success with no ticket; GetTicketsJob either skips it or
            // turns it into ticket not found.
            return new JobResult<>(null, null);
        }
        try {
            return new JobResult<>(jsonConverter.convert(new String(read.getSuccess(), StandardCharsets.UTF_8), Ticket.class), null);
        } catch (JSONException | RuntimeException e) {
            return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_FAILED_READING_TICKET,
                    "Failed reading ticket " + ticketId, new JsonError(e.getMessage())));
        }
    }

    /**
     * Replaces the kept tickets by the given ones, as of the sync time: files of tickets no longer
     * listed are deleted.
     */
    @Nonnull
    public synchronized JobResult<Void> replaceTickets(@Nonnull final List<Ticket> tickets, final long syncTime) {
        final Set<String> oldIds;
        try {
            // The old IDs are read before anything is written, so if the metadata cannot be read
            // nothing on disk is changed.
            oldIds = new HashSet<>(getTicketIds());
        } catch (ConvertedErrorException e) {
            return new JobResult<>(null, e.getError());
        }
        final JSONArray ids = new JSONArray();
        for (Ticket ticket : tickets) {
            // Each ticket is written before the metadata. On the first failed write the method
            // returns, leaving the earlier ticket files written and the old metadata in place.
            final JobResult<Void> saved = saveTicket(ticket);
            if (saved.hasFailed()) {
                return saved;
            }
            ids.put(ticket.getId());
            // What remains in oldIds are the IDs from the previous sync that are no longer listed.
            // For example, with old {a, b, c} and new [b, d], b is removed here and the files of a
            // and c are deleted below.
            oldIds.remove(ticket.getId());
        }
        for (String oldId : oldIds) {
            // The delete result is not checked, so a failed delete does not stop the metadata
            // update.
            encryptedFileStorage.deleteData(Folder.TICKETS, TICKET_FILENAME_PREFIX + oldId);
        }
        // The metadata is rebuilt whole rather than edited. The stored version becomes
        // CURRENT_FORMAT_VERSION, and the ID list follows the order of the given tickets.
        final JSONObject metadata = new JSONObject();
        try {
            metadata.put(KEY_FORMAT_VERSION, CURRENT_FORMAT_VERSION);
            metadata.put(KEY_TICKET_IDS, ids);
            metadata.put(KEY_LAST_SYNCED_AT, syncTime);
        } catch (JSONException e) {
            return writeError(new JsonError(e.getMessage()));
        }
        // Written last, so the metadata only ever lists IDs whose ticket files were written in
        // this run.
        return write(METADATA_FILENAME, metadata.toString());
    }

    /**
     * Keeps the ticket in place of the kept ticket with its ID.
     */
    @Nonnull
    public synchronized JobResult<Void> saveTicket(@Nonnull final Ticket ticket) {
        try {
            // Uses the same file name as readTicket, so saving a ticket whose ID is already kept
            // overwrites its file.
            return write(TICKET_FILENAME_PREFIX + ticket.getId(), jsonConverter.convert(ticket));
        } catch (JSONException e) {
            return writeError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<Void> write(@Nonnull final String filename, @Nonnull final String content) {
        final Result<Void> written = encryptedFileStorage.writeData(Folder.TICKETS, filename,
                content.getBytes(StandardCharsets.UTF_8));
        // A storage failure becomes the cause of a writing-tickets error. Success is a JobResult
        // with both parts null.
        return written.hasFailed() ? writeError(written.getFailure()) : new JobResult<>(null, null);
    }

    @Nonnull
    private static JobResult<Void> writeError(@Nullable final Error cause) {
        // Every write path, whether JSON or storage, shares this one error code and message and
        // keeps the underlying error as the cause.
        return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_FAILED_WRITING_TICKETS,
                "Failed writing the wallet's tickets", cause));
    }

    @Nonnull
    private JSONObject readMetadata() throws ConvertedErrorException {
        final Result<byte[]> read = encryptedFileStorage.readData(Folder.TICKETS, METADATA_FILENAME);
        if (read.hasFailed()) {
            throw new ConvertedErrorException(new TicketAccessError(TicketAccessError.CODE_FAILED_READING_METADATA,
                    "Failed reading the tickets metadata", read.getFailure()));
        }
        // When there is no metadata file yet, an empty object is returned, so each getter falls
        // back to its default.
        if (read.getSuccess() == null) {
            return new JSONObject();
        }
        try {
            // Content that does not parse as a JSON object becomes a reading-metadata error thrown
            // to the caller.
            return new JSONObject(new String(read.getSuccess(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new ConvertedErrorException(new TicketAccessError(TicketAccessError.CODE_FAILED_READING_METADATA,
                    "Failed reading the tickets metadata", new JsonError(e.getMessage())));
        }
    }
}
