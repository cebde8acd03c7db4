/*
 * Turns the payment options returned for a purchase into one PaymentOptionsInternal. The
 * three-argument create walks every option once and switches on its type string. It fills local
 * accumulators as it goes: flags for 3DS and stored value, single slots for new card, tokenized
 * cards, split payment, stored value info, Apple Pay networks and Google Pay, and growing lists
 * for web and cash subitems. Only after the loop are tokenized cards built into a card list
 * through the injected CardListFactory. They borrow required fields and state rules from the
 * NEW_CARDS option, which may appear anywhere in the list.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.GooglePayPaymentOptionInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.talrovo.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.talrovo.sdk.models.purchase.WebPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Its only state is the final card list factory, so one instance can build results for any number
 * of option lists.
 */
public class PaymentOptionsInternalFactory {
    @Nonnull
    private final CardListFactory cardListFactory;

    public PaymentOptionsInternalFactory(@Nonnull final CardListFactory cardListFactory) {
        this.cardListFactory = cardListFactory;
    }

    @Nonnull
    public PaymentOptionsInternal create(@Nonnull final List<PaymentOption> paymentOptions,
                                         final boolean canLoadStoredValue) {
        // Passes no currency code, so any CASH option is skipped and the cash list in the result
        // stays empty.
        return create(paymentOptions, canLoadStoredValue, null);
    }

    @Nonnull
    public PaymentOptionsInternal create(@Nonnull final List<PaymentOption> paymentOptions,
                                         final boolean canLoadStoredValue,
                                         @Nullable final String currencyCode) {
        // Becomes true if any single option reports 3DS support and is never set back to false.
        boolean supports3ds = false;
        NewCardPaymentOption newCardPaymentOption = null;
        // Stays an empty list when no TOKENIZED_CARDS option appears.
        List cardList = new ArrayList<>();
        PaymentOption tokenizedCardsOption = null;
        boolean supportsStoredValue = false;
        final List<WebPaymentOption> webPaymentOptions = new ArrayList<>();
        StoredValueInfo storedValueInfo = null;
        SplitPaymentOptions splitPaymentOptions = null;
        // Starts as an empty list and is replaced only when an APPLE_PAY option is seen.
        List<String> applePayNetworks = new ArrayList<>();
        GooglePayPaymentOptionInternal googlePayPaymentOption = null;
        final List<CashPaymentOptionInternal> cashPaymentOptionInternals = new ArrayList<>();
        // Types are checked with separate if statements rather than else-if, so an SVA option
        // reaches both the supportsStoredValue check and the stored value info check. For
        // single-slot types a later option of the same type overwrites an earlier one. For
        // example, two SPLIT_PAYMENT entries with minimum amounts 500 and then 1000 leave 1000.
        for (final PaymentOption paymentOption : paymentOptions) {
            if (paymentOption.supports3ds()) {
                supports3ds = true;
            }
            // getType() is dereferenced by each check, so every option must carry a non-null type.
            if (paymentOption.getType().equals("NEW_CARDS")) {
                newCardPaymentOption = new NewCardPaymentOption(
                    paymentOption.getCountriesRequiringState(), paymentOption.getRequiredFields(),
                    paymentOption.isAbleToSave()
                );
            }
            if (paymentOption.getType().equals("SVA")) {
                supportsStoredValue = true;
            }
            if (paymentOption.getType().equals("TOKENIZED_CARDS")) {
                tokenizedCardsOption = paymentOption;
            }
            if (paymentOption.getType().equals("WEBPAYMENTS")) {
                final List<WebPaymentOption> webPaymentOptionList = convertPaymentOptionSubitemListToWebPaymentOptionList(paymentOption.getItems());
                webPaymentOptions.addAll(webPaymentOptionList);
            }
            if (paymentOption.getType().equals("SPLIT_PAYMENT")) {
                final long minSplitPaymentAmount = paymentOption.getMinSplitAmount();
                splitPaymentOptions = new SplitPaymentOptions(minSplitPaymentAmount);
            }
            // Stored value info needs all three at once: the caller allows stored value loading,
            // the type is SVA, and pots are present. Otherwise storedValueInfo stays null even
            // when supportsStoredValue is already true. Only the primary pot's amount and currency
            // are copied into a Money.
            if (canLoadStoredValue && paymentOption.getType().equals("SVA")
                && paymentOption.getStoredValuePots() != null) {
                final Money primaryPot = new Money(
                        paymentOption.getStoredValuePots().getPrimary().getAmount(),
                        paymentOption.getStoredValuePots().getPrimary().getCurrencyCode()
                );
                storedValueInfo = new StoredValueInfo(
                        primaryPot,
                        paymentOption.getStoredValueHealthStatus()
                );
            }
            if (paymentOption.getType().equals("APPLE_PAY")) {
                applePayNetworks = paymentOption.getNetworks();
            }
            if (paymentOption.getType().equals("GOOGLE_PAY")) {
                // A Google Pay entry is kept only when gateway and gateway merchant id are present
                // and networks and methods are non-empty. An incomplete entry is dropped and does
                // not replace an earlier complete one.
                if (paymentOption.getGateway() != null
                    && paymentOption.getGatewayMerchantId() != null
                    && !paymentOption.getNetworks().isEmpty()
                    && !paymentOption.getMethods().isEmpty()) {
                    googlePayPaymentOption = new GooglePayPaymentOptionInternal(
                        paymentOption.getGateway(),
                        paymentOption.getGatewayMerchantId(),
                        paymentOption.getNetworks(),
                        paymentOption.getMethods()
                    );
                }
            }
            // The currency code is tested first, so without it cash subitems are never converted,
            // even when a CASH option exists.
            if (currencyCode != null && paymentOption.getType().equals("CASH")) {
                final List<CashPaymentOptionInternal> cashPaymentOptionInternalList = convertPaymentOptionSubItemListToCashPaymentOptionInternalList(paymentOption.getItems(), currencyCode);
                cashPaymentOptionInternals.addAll(cashPaymentOptionInternalList);
            }
        }
        // This runs after the loop so that the NEW_CARDS option, wherever it sits in the list, can
        // supply required fields and countries requiring state for stored cards. Without a
        // NEW_CARDS option both fall back to empty collections, while editable fields still come
        // from the tokenized option itself.
        if (tokenizedCardsOption != null) {
            List<String> requiredFields = Collections.emptyList();
            Map<String, List<String>> countriesRequiringState = Collections.emptyMap();
            if (newCardPaymentOption != null) {
                requiredFields = newCardPaymentOption.getRequiredFields();
                countriesRequiringState = newCardPaymentOption.getCountriesRequiringState();
            }
            cardList = cardListFactory.create(
                tokenizedCardsOption.getCards(),
                requiredFields,
                tokenizedCardsOption.getEditableFields(),
                countriesRequiringState
            );
        }
        // The web and cash lists are always non-null here. The new card, stored value, split
        // payment and Google Pay slots are null when their type did not appear or did not meet its
        // conditions.
        return new PaymentOptionsInternal(
            supports3ds,
            supportsStoredValue,
            newCardPaymentOption,
            cardList,
            webPaymentOptions,
            storedValueInfo,
            splitPaymentOptions,
            applePayNetworks,
            googlePayPaymentOption,
            cashPaymentOptionInternals
        );
    }

    @Nonnull
    private List<WebPaymentOption> convertPaymentOptionSubitemListToWebPaymentOptionList(@Nonnull final List<PaymentOptionSubitem> paymentOptionSubitemList) {
        final List<WebPaymentOption> webPaymentOptionList = new ArrayList<>();
        for (final PaymentOptionSubitem paymentOptionSubitem : paymentOptionSubitemList) {
            final WebPaymentOption webPaymentOption = convertPaymentOptionSubitemToWebPaymentOption(paymentOptionSubitem);
            webPaymentOptionList.add(webPaymentOption);
        }
        return webPaymentOptionList;
    }

    @Nonnull
    private WebPaymentOption convertPaymentOptionSubitemToWebPaymentOption(@Nonnull final PaymentOptionSubitem paymentOptionSubitem) {
        // Label, type and url go through getNonNullString, while sessionId is passed on without
        // that normalisation.
        final String label = StringUtils.getNonNullString(paymentOptionSubitem.getLabel());
        final String sessionId = paymentOptionSubitem.getSessionId();
        final String paymentOptionSubitemType = StringUtils.getNonNullString(paymentOptionSubitem.getType());
        final String url = StringUtils.getNonNullString(paymentOptionSubitem.getUrl());
        return new WebPaymentOption(label, sessionId, paymentOptionSubitemType, url);
    }

    @Nonnull
    private List<CashPaymentOptionInternal> convertPaymentOptionSubItemListToCashPaymentOptionInternalList(@Nonnull final List<PaymentOptionSubitem> paymentOptionSubItemList,
                                                                                                          @Nonnull final String currencyCode) {
        final List<CashPaymentOptionInternal> cashPaymentOptionInternalList = new ArrayList<>();
        for (final PaymentOptionSubitem paymentOptionSubitem : paymentOptionSubItemList) {
            final CashPaymentOptionInternal cashPaymentOptionInternal = new CashPaymentOptionInternal(
                StringUtils.getNonNullString(paymentOptionSubitem.getType()),
                new Money(paymentOptionSubitem.getLowerLimit().longValue(), currencyCode),
                new Money(paymentOptionSubitem.getUpperLimit().longValue(), currencyCode),
                paymentOptionSubitem.getBillerId(),
                paymentOptionSubitem.getUpc(),
                paymentOptionSubitem.getUrl()
            );
            cashPaymentOptionInternalList.add(cashPaymentOptionInternal);
        }
        return cashPaymentOptionInternalList;
    }

}
