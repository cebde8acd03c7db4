/*
 * Collects the stored-value converters into one list, giving each the JsonConverterUtils held by
 * this provider. Each call makes new instances. The top-up request converter comes from the
 * purchase package through its public constructor. The other converters are constructed here
 * through package-private constructors in this package.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.converters.purchase.TopUpStoredValueRequestV1Converter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class StoredValueConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public StoredValueConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> storedValue = new ArrayList<>();
        storedValue.add(new MoneyConverter(jsonConverterUtils));
        storedValue.add(new StoredValueInfoConverter(jsonConverterUtils));
        storedValue.add(new AutoloadConfigConverter(jsonConverterUtils));
        storedValue.add(new AutoloadInternalConverter(jsonConverterUtils));
        storedValue.add(new GetAutoloadsResponseConverter(jsonConverterUtils));
        storedValue.add(new TopUpStoredValueResponseV1Converter(jsonConverterUtils));
        storedValue.add(new TopUpStoredValueRequestV1Converter(jsonConverterUtils));
        storedValue.add(new TopUpStoredValueResponseV2Converter(jsonConverterUtils));
        return storedValue;
    }
}
