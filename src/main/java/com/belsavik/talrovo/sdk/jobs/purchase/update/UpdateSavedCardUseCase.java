/*
 * Sends a PUT whose JSON body holds only the fields the caller set in UpdateCardData. Before any
 * request, change() checks each field except the label against the card's editable field names. It
 * throws a private exception at the first refused field, and updateSavedCard catches that
 * exception to turn it into a PurchaseError. Only after every field passes is the login status
 * read through SavedCardPaths. A failed request goes through ErrorUtils.notifyError under the
 * "purchase" domain.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.jobs.ErrorUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.UpdateCardData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Changes details of one of the logged-in user's saved cards, sending the details given. Only
 * those the card lists as editable may change (the label always may): the first other one fails
 * with its NOT_EDITABLE code before any request is made.
 */
public class UpdateSavedCardUseCase {

    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    @Nonnull private final String brandId;

    public UpdateSavedCardUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                  @Nonnull final FOrcHttpJob forcHttpJob,
                                  @Nonnull final String brandId) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<Void> updateSavedCard(@Nonnull final Card card, @Nonnull final UpdateCardData data) {
        // Filled in the order of the calls below, with the label last when it is set.
        final Map<String, String> changes = new LinkedHashMap<>();
        try {
            // The order of these calls decides which code is reported when several set fields are
            // not editable. For example, if both cardholderName and city are set and neither is
            // editable, the result is CODE_CARDHOLDER_NAME_NOT_EDITABLE and city is never checked.
            change(changes, card, "cardholderName", data.getCardholderName(), PurchaseError.CODE_CARDHOLDER_NAME_NOT_EDITABLE);
            change(changes, card, "expiryDate", data.getExpiryDate(), PurchaseError.CODE_CARD_EXPIRY_DATE_NOT_EDITABLE);
            change(changes, card, "addressLine1", data.getAddressLine1(), PurchaseError.CODE_ADDRESS_LINE_1_NOT_EDITABLE);
            change(changes, card, "city", data.getCity(), PurchaseError.CODE_CITY_NOT_EDITABLE);
            change(changes, card, "state", data.getState(), PurchaseError.CODE_STATE_NOT_EDITABLE);
            change(changes, card, "postalCode", data.getPostalCode(), PurchaseError.CODE_POSTAL_CODE_NOT_EDITABLE);
            change(changes, card, "countryCode", data.getCountryCode(), PurchaseError.CODE_COUNTRY_CODE_NOT_EDITABLE);
        } catch (final NotEditableException e) {
            // Fields already collected are dropped, and neither the login status nor the network
            // is touched.
            return new JobResult<>(null, new PurchaseError(e.code));
        }
        // The label is never checked against the editable fields, so it is sent whenever it is
        // non-null.
        if (data.getLabel() != null) {
            changes.put("label", data.getLabel());
        }

        // The card's own saved token picks which card is changed.
        final JobResult<String> pathResult = SavedCardPaths.savedCardPath(getLoginStatusUseCase, brandId, card.getSavedToken());
        if (pathResult.hasFailed()) {
            return new JobResult<>(null, pathResult.getFailure());
        }
        final JobResult<String> result = forcHttpJob.makeRequest(
                HttpMethod.PUT, pathResult.getSuccess(), Collections.emptyMap(), new JSONObject(changes).toString());
        if (result.hasFailed()) {
            return ErrorUtils.notifyError(result.getFailure(), "purchase");
        }
        return new JobResult<>(null, null);
    }

    /**
     * A null value means the field is left unchanged and is skipped without a check. An empty
     * string is not null, so it is checked and sent. The field name serves both as the JSON key
     * and as the name looked up in the card's editable fields.
     */
    private static void change(@Nonnull final Map<String, String> changes,
                               @Nonnull final Card card,
                               @Nonnull final String field,
                               @Nullable final String value,
                               @Nonnull final Integer notEditableCode) {
        if (value == null) {
            return;
        }
        if (!card.getEditableFields().contains(field)) {
            throw new NotEditableException(notEditableCode);
        }
        changes.put(field, value);
    }

    /**
     * Unchecked exception used only to leave the run of change() calls at the first refused field.
     * It is always caught in updateSavedCard.
     */
    private static final class NotEditableException extends RuntimeException {
        private final Integer code;

        NotEditableException(final Integer code) {
            this.code = code;
        }
    }
}
