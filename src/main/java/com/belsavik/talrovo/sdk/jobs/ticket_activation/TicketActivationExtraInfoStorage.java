/*
 * Keeps the activations made on the device as one encrypted file per ticket in Folder.TICKETS.
 * Each file holds a single JSON object whose keys are activation timestamps in decimal and whose
 * values hold the optional latitude and longitude. Every public method reads the whole file
 * through read, and saveTicketActivation writes it back whole. The methods are synchronized on the
 * instance, so one call's read-modify-write cannot interleave with another call on the same
 * instance. Storage and parse failures come back as TicketAccessError naming the ticket.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.GeolocationData;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationExtraInfo;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activations made on the device, a file a ticket in the encrypted "tickets" folder mapping
 * each activation time to its extra info (the location, when known).
 */
public class TicketActivationExtraInfoStorage {

    /**
     * The file name is this prefix followed by the ticket id; for example, ticket "T1" is stored
     * as "activations_T1".
     */
    private static final String FILENAME_PREFIX = "activations_";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public TicketActivationExtraInfoStorage(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    /**
     * Records an activation of the ticket at the time, with its extra info.
     */
    @Nonnull
    public synchronized JobResult<Void> saveTicketActivation(@Nonnull final String ticketId, final long timestamp,
                                                             @Nonnull final TicketActivationExtraInfo extraInfo) {
        // The existing records are loaded first, so the new one is added to them rather than
        // replacing the file. A file with no data starts as an empty object.
        final JobResult<JSONObject> activations = read(ticketId);
        if (activations.hasFailed()) {
            return new JobResult<>(null, activations.getFailure());
        }
        try {
            final JSONObject info = new JSONObject();
            final GeolocationData geolocation = extraInfo.getGeolocationData();
            if (geolocation != null) {
                info.put(KEY_LATITUDE, geolocation.getLatitude());
                info.put(KEY_LONGITUDE, geolocation.getLongitude());
            }
            // The timestamp becomes the key, so a second activation with the same timestamp
            // overwrites the first one's info.
            activations.getSuccess().put(Long.toString(timestamp), info);
        } catch (JSONException e) {
            // A JSON failure here is returned as a bare JsonError, not wrapped in
            // TicketAccessError as read failures are.
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
        // The whole object is serialised as UTF-8 and replaces the file's content.
        final Result<Void> written = encryptedFileStorage.writeData(Folder.TICKETS, FILENAME_PREFIX + ticketId,
                activations.getSuccess().toString().getBytes(StandardCharsets.UTF_8));
        // Success is a result with neither value nor failure.
        return written.hasFailed()
                ? new JobResult<>(null, accessError(TicketAccessError.CODE_FAILED_WRITING_TICKETS, ticketId, written.getFailure()))
                : new JobResult<>(null, null);
    }

    /**
     * @return the times of the activations recorded for the ticket, oldest first.
     */
    @Nonnull
    public synchronized JobResult<List<Long>> getActivationTimestamps(@Nonnull final String ticketId) {
        final JobResult<JSONObject> activations = read(ticketId);
        if (activations.hasFailed()) {
            return new JobResult<>(null, activations.getFailure());
        }
        final List<Long> timestamps = new ArrayList<>();
        // The keys are parsed back to long. JSONObject gives them in no fixed order, so the sort
        // produces ascending times; for example, keys "1700" and "900" become [900, 1700]. A file
        // with no data yields an empty list.
        for (Iterator<String> keys = activations.getSuccess().keys(); keys.hasNext(); ) {
            timestamps.add(Long.parseLong(keys.next()));
        }
        timestamps.sort(Long::compare);
        return new JobResult<>(timestamps, null);
    }

    /**
     * @return the extra info of the ticket's activation at the time; fails when none is recorded.
     */
    @Nonnull
    public synchronized JobResult<TicketActivationExtraInfo> getTicketActivationExtraInfo(@Nonnull final String ticketId,
                                                                                          final long timestamp) {
        final JobResult<JSONObject> activations = read(ticketId);
        if (activations.hasFailed()) {
            return new JobResult<>(null, activations.getFailure());
        }
        // optJSONObject gives null both when the key is absent and when its value isn't an object;
        // either case becomes a reading error with no cause.
        final JSONObject info = activations.getSuccess().optJSONObject(Long.toString(timestamp));
        if (info == null) {
            return new JobResult<>(null, accessError(TicketAccessError.CODE_FAILED_READING_TICKET, ticketId, null));
        }
        // The presence of latitude alone decides whether a location is rebuilt, because
        // saveTicketActivation always writes both coordinates together.
        final GeolocationData geolocation = info.has(KEY_LATITUDE)
                ? new GeolocationData(info.optDouble(KEY_LATITUDE), info.optDouble(KEY_LONGITUDE))
                : null;
        return new JobResult<>(new TicketActivationExtraInfo(geolocation), null);
    }

    @Nonnull
    private JobResult<JSONObject> read(@Nonnull final String ticketId) {
        // The file name is built exactly as in saveTicketActivation, so reads and writes meet on
        // the same file.
        final Result<byte[]> read = encryptedFileStorage.readData(Folder.TICKETS, FILENAME_PREFIX + ticketId);
        if (read.hasFailed()) {
            return new JobResult<>(null, accessError(TicketAccessError.CODE_FAILED_READING_TICKET, ticketId, read.getFailure()));
        }
        try {
            // Null data is treated as no activations yet, giving an empty object.
            return new JobResult<>(read.getSuccess() == null ? new JSONObject()
                    : new JSONObject(new String(read.getSuccess(), StandardCharsets.UTF_8)), null);
        } catch (JSONException e) {
            // Content that isn't valid JSON is reported as a reading error with the JsonError as
            // its cause.
            return new JobResult<>(null, accessError(TicketAccessError.CODE_FAILED_READING_TICKET, ticketId,
                    new JsonError(e.getMessage())));
        }
    }

    @Nonnull
    private static Error accessError(final int code, @Nonnull final String ticketId, @Nullable final Error cause) {
        // The description names the ticket, and the cause may be null, as it is for a missing
        // timestamp.
        return new TicketAccessError(code, "Activations of ticket " + ticketId, cause);
    }
}
