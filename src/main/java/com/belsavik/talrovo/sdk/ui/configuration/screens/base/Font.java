package com.belsavik.talrovo.sdk.ui.configuration.screens.base;

import android.graphics.Typeface;

/**
 * A text appearance: size, typeface, style (Typeface.NORMAL, Typeface.BOLD etc.) and colour as a
 * hex string. A Font is not changed once made; the screen configurations replace it.
 */
public class Font {

    private final int size;
    private final Typeface typeface;
    private final int style;
    private final String colourHex;

    public Font(final int size, final Typeface typeface, final int style, final String colourHex) {
        this.size = size;
        this.typeface = typeface;
        this.style = style;
        this.colourHex = colourHex;
    }

    public int getSize() {
        return size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getStyle() {
        return style;
    }

    public String getColourHex() {
        return colourHex;
    }
}
