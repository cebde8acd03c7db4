package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.belsavik.talrovo.sdk.ui.configuration.screens.base.BaseScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;

/**
 * Configuration for the Ticket Information screen.
 */
@SuppressWarnings("unused")
@Deprecated
public class TicketInfoScreenConfiguration extends BaseScreenConfiguration {
    /**
     * Each Font value carries typeface, size, style and colour together. Every setter below
     * replaces the field with a new value from getFont, which is passed the current Font.
     */
    private Font activeTabFont;
    private String inactiveTabBackgroundColour;
    private Font inactiveTabFont;
    private Font infoHeaderFont;
    private Font infoSubvalueFont;
    private Font infoValueFont;
    private String navigationBarBackgroundColour;
    private String navigationBarTintColour;
    private Font priceValueFont;
    private Font regulationsFont;
    private Integer tabCornerRadius;

    /**
     * Creates an instance with default configuration.
     */
    public TicketInfoScreenConfiguration() {
        super();
        // The two tab fonts start identical except for colour. Inactive tab text starts as
        // "#FFFFFF", the same hex as the navigation bar tint, and sits on
        // inactiveTabBackgroundColour.
        activeTabFont = new Font(16, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
        inactiveTabBackgroundColour = "#DE2A42";
        inactiveTabFont = new Font(16, Typeface.DEFAULT, Typeface.NORMAL, "#FFFFFF");
        infoHeaderFont = new Font(16, Typeface.DEFAULT, Typeface.BOLD, "#000000");
        infoSubvalueFont = new Font(16, Typeface.DEFAULT, Typeface.NORMAL, "#C7C7C7");
        infoValueFont = new Font(16, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
        navigationBarBackgroundColour = "#DE2A42";
        navigationBarTintColour = "#FFFFFF";
        // The price uses size 24; every other font here defaults to 16.
        priceValueFont = new Font(24, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
        regulationsFont = new Font(16, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
        // Boxed Integer, so setTabCornerRadius can store null. The unit is whatever the tab view
        // applies.
        tabCornerRadius = 15;
    }

    /**
     * Sets the colour of the active tab text.
     * <p>
     * (i.e. the "Codes" tab on the details screen). Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#000000".
     */
    public void setActiveTabTextColour(final String colourHex) {
        // The field is reassigned, not mutated. Colour setters and font setters for the same field
        // therefore both go through getFont with the latest value.
        activeTabFont = getFont(activeTabFont, colourHex);
    }

    /**
     * Sets the colour of the inactive tab text.
     * <p>
     * (i.e., the "Details" tab on the details screen). Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#FFFFFF".
     *
     * @param colourHex a hex colour string.
     */
    public void setInactiveTabTextColour(final String colourHex) {
        inactiveTabFont = getFont(inactiveTabFont, colourHex);
    }

    /**
     * Sets the font of the ticket information item header.
     * <p>
     * (i.e., the title of a ticket extended property attribute or other simulated ticket attribute).
     *
     * @param typeface  the typeface to use.
     * @param textSize  the text size to use.
     * @param textStyle Typeface.NORMAL, Typeface.BOLD_ITALIC etc.
     */
    public void setInfoHeaderFont(final Typeface typeface, final int textSize, final int textStyle) {
        infoHeaderFont = getFont(infoHeaderFont, typeface, textSize, textStyle);
    }

    /**
     * Sets the colour of the ticket information item header.
     * <p>
     * (i.e.,the title of a ticket extended property attribute or other simulated ticket attribute).
     * Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#000000".
     *
     * @param colourHex a hex colour string.
     */
    public void setInfoHeaderTextColour(final String colourHex) {
        infoHeaderFont = getFont(infoHeaderFont, colourHex);
    }

    /**
     * Sets the font of the ticket information item subvalue.
     * <p>
     * (i.e., seat number for a seat ticket extended property attribute or other simulated ticket
     * attribute in the Details tab, or where ticket type is displayed in the Codes tab)
     *
     * @param typeface  the typeface to use.
     * @param textSize  the text size to use.
     * @param textStyle Typeface.NORMAL, Typeface.BOLD_ITALIC etc.
     */
    public void setInfoSubvalueFont(final Typeface typeface, final int textSize, final int textStyle) {
        infoSubvalueFont = getFont(infoSubvalueFont, typeface, textSize, textStyle);
    }

    /**
     * Sets the colour of the ticket information item subvalue.
     * <p>
     * (i.e.,the seat number for a seat ticket extended property attribute or other simulated ticket
     * attribute in the Details tab, or where ticket type is displayed in the Codes tab).
     * Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#C7C7C7".
     *
     * @param colourHex a hex colour string.
     */
    public void setInfoSubValueTextColour(final String colourHex) {
        infoSubvalueFont = getFont(infoSubvalueFont, colourHex);
    }

    /**
     * Sets the font of the ticket information item value label,
     * (i.e., ABC123 in the Details tab where ticket number is displayed)
     *
     * @param typeface  the typeface to use.
     * @param textSize  the text size to use.
     * @param textStyle Typeface.NORMAL, Typeface.BOLD_ITALIC etc.
     */
    public void setInfoValueFont(final Typeface typeface, final int textSize, final int textStyle) {
        infoValueFont = getFont(infoValueFont, typeface, textSize, textStyle);
    }

    /**
     * Sets the colour of the ticket information item value labels,
     * (i.e.,"ABC123" in the Details tab where ticket number is displayed).
     * Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#000000".
     *
     * @param colourHex a hex colour string.
     */
    public void setInfoValueTextColour(final String colourHex) {
        infoValueFont = getFont(infoValueFont, colourHex);
    }

    /**
     * Sets the font of the price label (i.e., If the ticket is paid, shows the amount next to the
     * ticket name, or shows the corresponding monetary value in the Details tab)
     *
     * @param typeface  the typeface to use.
     * @param textSize  the text size to use.
     * @param textStyle Typeface.NORMAL, Typeface.BOLD_ITALIC etc.
     */
    public void setPriceValueFont(final Typeface typeface, final int textSize, final int textStyle) {
        priceValueFont = getFont(priceValueFont, typeface, textSize, textStyle);
    }

    /**
     * Sets the colour of the price label,
     * (i.e., if the ticket is paid, shows the amount next to the ticket name, or shows the
     * corresponding monetary value in the Details tab).
     * Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#000000".
     *
     * @param colourHex a hex colour string.
     */
    public void setPriceValueTextColour(final String colourHex) {
        priceValueFont = getFont(priceValueFont, colourHex);
    }

    /**
     * Sets the font of the ticket information regulations label,
     * (i.e., the text shown on the bottom of the ticket information screen)
     *
     * @param typeface  the typeface to use.
     * @param textSize  the text size to use.
     * @param textStyle Typeface.NORMAL, Typeface.BOLD_ITALIC etc.
     */
    public void setRegulationsFont(final Typeface typeface, final int textSize, final int textStyle) {
        regulationsFont = getFont(regulationsFont, typeface, textSize, textStyle);
    }

    /**
     * Sets the font of the tab selector.
     *
     * @param typeface  the typeface to use.
     * @param textSize  the text size to use.
     * @param textStyle Typeface.NORMAL, Typeface.BOLD_ITALIC etc.
     */
    public void setTabFont(Typeface typeface, int textSize, int textStyle) {
        // One call applies the same typeface, size and style to both tabs. There is no per-tab
        // font setter; only the colours have separate setters.
        activeTabFont = getFont(activeTabFont, typeface, textSize, textStyle);
        inactiveTabFont = getFont(inactiveTabFont, typeface, textSize, textStyle);
    }

    public Font getActiveTabFont() {
        return activeTabFont;
    }

    public String getInactiveTabBackgroundColour() {
        return inactiveTabBackgroundColour;
    }

    public Font getInactiveTabFont() {
        return inactiveTabFont;
    }

    public Font getInfoHeaderFont() {
        return infoHeaderFont;
    }

    public Font getInfoSubvalueFont() {
        return infoSubvalueFont;
    }

    public Font getInfoValueFont() {
        return infoValueFont;
    }

    public String getNavigationBarBackgroundColour() {
        return navigationBarBackgroundColour;
    }

    public String getNavigationBarTintColour() {
        return navigationBarTintColour;
    }

    public Font getPriceValueFont() {
        return priceValueFont;
    }

    public Font getRegulationsFont() {
        return regulationsFont;
    }

    public Integer getTabCornerRadius() {
        return tabCornerRadius;
    }


    /**
     * Sets the background colour of the inactive tab background.
     * <p>
     * Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#DE2A42".
     *
     * @param colourHex a Hex colour string.
     */
    public void setInactiveTabBackgroundColour(final @NonNull String colourHex) {
        // Stored as given with no hex validation. @NonNull is an annotation only and is not
        // checked at runtime here.
        inactiveTabBackgroundColour = colourHex;
    }

    /**
     * Sets the background colour of the navigation bar.
     * <p>
     * Accepts any hex colour string, e.g. "#000000".
     * <p>
     * Default: "#DE2A42".
     *
     * @param colourHex a hex colour string.
     */
    public void setNavigationBarBackgroundColour(final @NonNull String colourHex) {
        navigationBarBackgroundColour = colourHex;
    }

    /**
     * Sets the colour of the navigation bar. This is the colour for the navigation bar items like
     * the back button.
     * <p>
     * Accepts any hex colour string, e.g. "#000000".
     *
     * @param colourHex a hex colour string.
     */
    public void setNavigationBarTintColour(final @NonNull String colourHex) {
        // No default is given in the Javadoc; the constructor sets "#FFFFFF".
        navigationBarTintColour = colourHex;
    }

    /**
     * Sets the corner radius of the tabs view.
     *
     * @param tabCornerRadius the tab corner radius.
     */
    public void setTabCornerRadius(Integer tabCornerRadius) {
        // No range check. Null is accepted and returned unchanged by getTabCornerRadius.
        this.tabCornerRadius = tabCornerRadius;
    }
}
