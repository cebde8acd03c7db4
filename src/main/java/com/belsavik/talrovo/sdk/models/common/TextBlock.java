/*
 * Pairs a title and a text, either of which may be null. Blocks are compared by value, so two
 * blocks with the same title and text are equal and hash alike.
 */
package com.belsavik.talrovo.sdk.models.common;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A block of text shown with a product, such as its help text or purchase disclaimer.
 */
public class TextBlock {

    @Nullable
    private final String title;

    @Nullable
    private final String text;

    public TextBlock(@Nullable final String title, @Nullable final String text) {
        this.title = title;
        this.text = text;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TextBlock that = (TextBlock) o;
        // Objects.equals lets two null titles, or two null texts, match. So a block with only a
        // text equals another block with the same text and no title.
        return Objects.equals(title, that.title) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, text);
    }
}
