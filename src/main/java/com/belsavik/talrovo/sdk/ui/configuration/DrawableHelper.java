package com.belsavik.talrovo.sdk.ui.configuration;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Colours drawables with the configured colours.
 */
public class DrawableHelper {

    /**
     * Tints the drawable itself (mutated first, so other users of the same resource keep their
     * colour).
     */
    public void setDrawableTintColor(final Drawable drawable, final int colour) {
        DrawableCompat.setTint(drawable.mutate(), colour);
    }
}
