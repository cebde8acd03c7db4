/*
 * Builds one Card per tokenized card, in input order, copying the card's details and attaching the
 * same requiredFields, editableFields and countriesRequiringState to each. For every card, each
 * required field is read through fieldValue and recorded as missing when empty. After that check,
 * "state" is added when the card's country calls for it.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.TokenizedCard;
import com.belsavik.talrovo.sdk.models.purchase.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Turns the saved cards of a TOKENIZED_CARDS option into Cards. A card's missing fields are the
 * required fields it has no value for; "state" is required only for the countries that
 * countriesRequiringState names.
 */
public class CardListFactory {

    @Nonnull
    public List<Card> create(@Nonnull final List<TokenizedCard> tokenizedCards,
                             @Nonnull final List<String> requiredFields,
                             @Nonnull final List<String> editableFields,
                             @Nonnull final Map<String, List<String>> countriesRequiringState) {
        final List<Card> cards = new ArrayList<>();
        for (final TokenizedCard tokenizedCard : tokenizedCards) {
            // A fresh list per card, so missing fields never leak from one card into the next.
            final List<String> missingFields = new ArrayList<>();
            for (final String field : requiredFields) {
                if (StringUtils.isEmpty(fieldValue(tokenizedCard, field))) {
                    missingFields.add(field);
                }
            }
            // Only the map's keys are checked here; its values reach Card unread. For a card whose
            // country is a key and whose state is empty, "state" is added even if requiredFields
            // lacks it. The contains check keeps it from appearing twice when "state" was already
            // required and found empty.
            if (tokenizedCard.getCountryCode() != null
                && countriesRequiringState.containsKey(tokenizedCard.getCountryCode())
                && StringUtils.isEmpty(tokenizedCard.getState())
                && !missingFields.contains("state")) {
                missingFields.add("state");
            }
            cards.add(new Card(
                tokenizedCard.getCardType(),
                tokenizedCard.getCardholderName(),
                tokenizedCard.getExpiryDate(),
                tokenizedCard.getLabel(),
                tokenizedCard.getFirstSix(),
                tokenizedCard.getLastFour(),
                tokenizedCard.getToken(),
                tokenizedCard.getAddressLine1(),
                tokenizedCard.getCity(),
                tokenizedCard.getState(),
                tokenizedCard.getPostalCode(),
                tokenizedCard.getCountryCode(),
                requiredFields,
                editableFields,
                missingFields,
                countriesRequiringState,
                tokenizedCard.isMitEnabled(),
                tokenizedCard.isRequiresSecurityCode()
            ));
        }
        return cards;
    }

    private String fieldValue(@Nonnull final TokenizedCard card, @Nonnull final String field) {
        // Names must match exactly, since a String switch is case-sensitive; any other required
        // field name falls to the default branch instead of reading the card.
        switch (field) {
            case "cardholderName":
                return card.getCardholderName();
            case "addressLine1":
                return card.getAddressLine1();
            case "city":
                return card.getCity();
            case "state":
                return card.getState();
            case "postalCode":
                return card.getPostalCode();
            case "countryCode":
                return card.getCountryCode();
            default:
                return "";
        }
    }
}
