package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;

import javax.annotation.Nullable;

/**
 * A barcode made by a {@link BarcodeGenerator}, or the error that kept it from being made.
 */
public class BarcodeGenerationResult {

    @Nullable private final Barcode barcode;
    @Nullable private final Error error;

    public BarcodeGenerationResult(@Nullable final Barcode barcode, @Nullable final Error error) {
        this.barcode = barcode;
        this.error = error;
    }

    public boolean hasFailed() {
        return error != null;
    }

    @Nullable
    public Barcode getBarcode() {
        return barcode;
    }

    @Nullable
    public Error getError() {
        return error;
    }
}
