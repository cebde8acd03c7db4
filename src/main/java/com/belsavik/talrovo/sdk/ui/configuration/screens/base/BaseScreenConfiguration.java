package com.belsavik.talrovo.sdk.ui.configuration.screens.base;

import android.graphics.Typeface;

/**
 * Base of the screen configurations: builds the Font that replaces a current one when a setter
 * changes part of it.
 */
public class BaseScreenConfiguration {

    /**
     * @return a Font with the given typeface, size and style, keeping the colour of the given font.
     */
    protected Font getFont(final Font font, final Typeface typeface, final int size, final int style) {
        return new Font(size, typeface, style, font.getColourHex());
    }

    /**
     * @return a Font with the given colour, keeping the size, typeface and style of the given font.
     */
    protected Font getFont(final Font font, final String colourHex) {
        return new Font(font.getSize(), font.getTypeface(), font.getStyle(), colourHex);
    }
}
