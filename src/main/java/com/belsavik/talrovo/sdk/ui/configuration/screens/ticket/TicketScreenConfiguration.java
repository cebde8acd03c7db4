/*
 * Holds the look and behaviour settings of the ticket screen as mutable fields, each starting from
 * a fixed default and read back through plain getters; UiConfiguration creates one instance
 * eagerly and hands it out through a deprecated getter. Fonts are replaced rather than edited:
 * each font setter passes the current Font, together with either a new typeface, size and style or
 * a new colour, to a getFont overload inherited from BaseScreenConfiguration and stores the Font
 * it returns. Colours, radii, durations, formats and providers are stored exactly as given, so a
 * null argument is kept and later returned. A few getters ignore every field and return constants,
 * and a few fields are never reassigned by any method here, so they keep their defaults.
 */
package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

import android.graphics.Typeface;

import com.belsavik.talrovo.sdk.ui.configuration.screens.base.BaseScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;

@Deprecated
public final class TicketScreenConfiguration extends BaseScreenConfiguration {

    /**
     * Starts null and stays null until setTicketActionsProvider is called; once set, it maps a
     * TicketSummary to a list of TicketAction entries.
     */
    private TicketActionsProvider ticketActionsProvider;
    /**
     * Colours are kept as strings in #RRGGBB form; nothing in this class checks the format, so any
     * string passed to a colour setter is stored unchanged.
     */
    private String activateButtonBackgroundColour = "#61D86C";
    /**
     * Each default Font is built from a number, an Android Typeface, a Typeface style constant and
     * a colour string, in that order; the three-argument font setters supply the same typeface,
     * size and style kinds of value to getFont.
     */
    private Font activateButtonFont = new Font(18, Typeface.DEFAULT, Typeface.BOLD, "#FFFFFF");
    private String activationDisclaimerAcceptButtonBackgroundColour = "#FFFFFF";
    private Font activationDisclaimerAcceptButtonFont = new Font(16, Typeface.DEFAULT, Typeface.BOLD, "#DE2A42");
    private String activationDisclaimerBackgroundColour = "#DE2A42";
    private Font activationDisclaimerBodyFont = new Font(18, Typeface.DEFAULT, Typeface.NORMAL, "#FFFFFF");
    private String activationDisclaimerCloseButtonColour = "#FFFFFF";
    private Font activationDisclaimerTitleFont = new Font(20, Typeface.DEFAULT, Typeface.BOLD, "#FFFFFF");
    /**
     * No method here reassigns this font; setActivationDisclaimerTextColour recolours the body and
     * title fonts but leaves this one at its white default.
     */
    private Font activationDisclaimerWarningFont = new Font(20, Typeface.DEFAULT, Typeface.NORMAL, "#FFFFFF");
    private BarcodeFormat barcodeFormat = BarcodeFormat.AZTEC;
    /**
     * 2000 ms means a refresh every 2 seconds; the field is a boxed Long, so after setting null
     * the getter returns null.
     */
    private Long barcodeRefreshIntervalMilliseconds = 2000L;
    /**
     * This font and ticketStraplineFont have getters but no setters, so they always keep the
     * values built here.
     */
    private Font hintLabelFont = new Font(14, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
    private String multiRiderIndicatorBackgroundColour = "#DE2A42";
    private Font multiRiderIndicatorFont = new Font(12, Typeface.DEFAULT, Typeface.NORMAL, "#FFFFFF");
    private String navigationBarBackgroundColour = "#DE2A42";
    private String navigationBarTintColour = "#FFFFFF";
    private Font pullToRevealFont = new Font(13, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
    private Font recentActivationIndicatorFont = new Font(14, Typeface.DEFAULT, Typeface.NORMAL, "#FFFFFF");
    private String ticketButtonBackgroundColour = "#DE2A42";
    /**
     * Default of 5 matches the fixed radius returned by
     * getActivationDisclaimerAcceptButtonCornerRadius and getVisValCornerRadius, but only this one
     * can be changed.
     */
    private Integer ticketButtonCornerRadius = 5;
    private Font ticketButtonFont = new Font(14, Typeface.DEFAULT, Typeface.BOLD, "#FFFFFF");
    /**
     * Each configuration gets its own fresh TicketConfigurableContent;
     * setTicketConfigurableContent replaces the whole object rather than merging into it.
     */
    private TicketConfigurableContent ticketConfigurableContent = new TicketConfigurableContent();
    private Font ticketNameFont = new Font(14, Typeface.DEFAULT, Typeface.BOLD, "#000000");
    private Font ticketStraplineFont = new Font(14, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
    private Integer ticketSectionCornerRadius = 15;
    private Font ticketStatusHeaderFont = new Font(18, Typeface.DEFAULT, Typeface.BOLD, "#FFFFFF");
    private Font ticketStatusSubHeaderFont = new Font(15, Typeface.DEFAULT, Typeface.NORMAL, "#FFFFFF");
    private String visValBarcodeToggleBackgroundColour = "#DE2A42";
    /**
     * Starts null until setTicketFaceProvider is called.
     */
    private TicketFaceProvider ticketFaceProvider;
    private VisualValidationFormat visualValidationTextFormatLine1 = VisualValidationFormat.TIME_12_HOUR;
    private VisualValidationFormat visualValidationTextFormatLine2 = VisualValidationFormat.EMPTY;
    /**
     * This font, ticketUseItOrLoseItFont and ticketUseItOrLoseItBackgroundColour have getters but
     * no setters.
     */
    private Font ticketWarningHeaderFont = new Font(18, Typeface.DEFAULT, Typeface.BOLD, "#000000");
    private Font ticketUseItOrLoseItFont = new Font(18, Typeface.DEFAULT, Typeface.NORMAL, "#000000");
    private String ticketUseItOrLoseItBackgroundColour = "#F1E1B2";
    /**
     * 1000 * 60 is evaluated as int (60000) and then multiplied by 5L, giving 300000L; the int
     * step is far below overflow.
     */
    private Long recentActivationIndicatorDisplayDurationMilliseconds = 1000 * 60 * 5L; // Default 5 mins

    /**
     * The current field value goes into getFont first, so a later call to
     * setActivateButtonTextColour starts from the Font this call stored, and the reverse order
     * works the same way.
     */
    public void setActivateButtonFont(final Typeface typeface, final int size, final int style) {
        activateButtonFont = getFont(activateButtonFont, typeface, size, style);
    }

    /**
     * Uses the two-argument getFont overload that takes only a colour, leaving typeface, size and
     * style to the three-argument setter.
     */
    public void setActivateButtonTextColour(final String colour) {
        activateButtonFont = getFont(activateButtonFont, colour);
    }

    public void setActivationDisclaimerAcceptButtonFont(final Typeface typeface, final int size, final int style) {
        activationDisclaimerAcceptButtonFont = getFont(activationDisclaimerAcceptButtonFont, typeface, size, style);
    }

    public void setActivationDisclaimerAcceptButtonTextColour(final String colour) {
        activationDisclaimerAcceptButtonFont = getFont(activationDisclaimerAcceptButtonFont, colour);
    }

    public void setActivationDisclaimerBodyFont(final Typeface typeface, final int size, final int style) {
        activationDisclaimerBodyFont = getFont(activationDisclaimerBodyFont, typeface, size, style);
    }

    /**
     * One colour is applied to two fonts, body then title, each through its own getFont call; the
     * warning font is not affected.
     */
    public void setActivationDisclaimerTextColour(final String colour) {
        activationDisclaimerBodyFont = getFont(activationDisclaimerBodyFont, colour);
        activationDisclaimerTitleFont = getFont(activationDisclaimerTitleFont, colour);
    }

    /**
     * The title has no colour setter of its own; its colour changes only through
     * setActivationDisclaimerTextColour, which also recolours the body.
     */
    public void setActivationDisclaimerTitleFont(final Typeface typeface, final int size, final int style) {
        activationDisclaimerTitleFont = getFont(activationDisclaimerTitleFont, typeface, size, style);
    }

    /**
     * For this font and the multi-rider, pull-to-reveal, ticket name and both status fonts below,
     * only typeface, size and style can be set; none has a colour setter.
     */
    public void setRecentActivationIndicatorFont(final Typeface typeface, final int size, final int style) {
        recentActivationIndicatorFont = getFont(recentActivationIndicatorFont, typeface, size, style);
    }

    public void setMultiRiderIndicatorFont(final Typeface typeface, final int size, final int style) {
        multiRiderIndicatorFont = getFont(multiRiderIndicatorFont, typeface, size, style);
    }

    public void setPullToRevealFont(final Typeface typeface, final int size, final int style) {
        pullToRevealFont = getFont(pullToRevealFont, typeface, size, style);
    }

    /**
     * Unlike the fonts around it, the ticket button font has both this setter and
     * setTicketButtonTextColour.
     */
    public void setTicketButtonFont(final Typeface typeface, final int size, final int style) {
        ticketButtonFont = getFont(ticketButtonFont, typeface, size, style);
    }

    public void setTicketButtonTextColour(final String colour) {
        ticketButtonFont = getFont(ticketButtonFont, colour);
    }

    public void setTicketNameFont(final Typeface typeface, final int size, final int style) {
        ticketNameFont = getFont(ticketNameFont, typeface, size, style);
    }

    public void setTicketStatusHeaderFont(final Typeface typeface, final int size, final int style) {
        ticketStatusHeaderFont = getFont(ticketStatusHeaderFont, typeface, size, style);
    }

    public void setTicketStatusSubHeaderFont(final Typeface typeface, final int size, final int style) {
        ticketStatusSubHeaderFont = getFont(ticketStatusSubHeaderFont, typeface, size, style);
    }

    /**
     * Returns 5 on every call; setTicketButtonCornerRadius has no effect on it.
     */
    public Integer getActivationDisclaimerAcceptButtonCornerRadius() {
        // Not configurable
        return 5;
    }

    /**
     * Also a constant 5, independent of any field.
     */
    public Integer getVisValCornerRadius() {
        // Not configurable
        return 5;
    }

    public String getActivateButtonBackgroundColour() {
        return activateButtonBackgroundColour;
    }

    public Font getActivateButtonFont() {
        return activateButtonFont;
    }

    public String getActivationDisclaimerAcceptButtonBackgroundColour() {
        return activationDisclaimerAcceptButtonBackgroundColour;
    }

    public Font getActivationDisclaimerAcceptButtonFont() {
        return activationDisclaimerAcceptButtonFont;
    }

    public String getActivationDisclaimerBackgroundColour() {
        return activationDisclaimerBackgroundColour;
    }

    public Font getActivationDisclaimerBodyFont() {
        return activationDisclaimerBodyFont;
    }

    public String getActivationDisclaimerCloseButtonColour() {
        return activationDisclaimerCloseButtonColour;
    }

    public Font getActivationDisclaimerTitleFont() {
        return activationDisclaimerTitleFont;
    }

    public Font getActivationDisclaimerWarningFont() {
        return activationDisclaimerWarningFont;
    }

    /**
     * Always returns "#F0F0F0"; no field or setter backs this value.
     */
    public String getBackgroundColour() {
        // Background is not configurable on this screen.
        return "#F0F0F0";
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public Long getBarcodeRefreshIntervalMilliseconds() {
        return barcodeRefreshIntervalMilliseconds;
    }

    public Font getHintLabelFont() {
        return hintLabelFont;
    }

    public String getMultiRiderIndicatorBackgroundColour() {
        return multiRiderIndicatorBackgroundColour;
    }

    /**
     * Returns "#FFFFFF" on every call, while the indicator's background colour has its own field
     * and setter.
     */
    public String getMultiRiderIndicatorDotColour() {
        // The dot indicator colour is not configurable
        return "#FFFFFF";
    }

    public Font getMultiRiderIndicatorFont() {
        return multiRiderIndicatorFont;
    }

    public String getNavigationBarBackgroundColour() {
        return navigationBarBackgroundColour;
    }

    public String getNavigationBarTintColour() {
        return navigationBarTintColour;
    }

    public Font getPullToRevealFont() {
        return pullToRevealFont;
    }

    public Long getRecentActivationIndicatorDisplayDurationMilliseconds() {
        return recentActivationIndicatorDisplayDurationMilliseconds;
    }

    public Font getRecentActivationIndicatorFont() {
        return recentActivationIndicatorFont;
    }

    /**
     * Returns null until a provider has been set.
     */
    public TicketActionsProvider getTicketActionsProvider() {
        return ticketActionsProvider;
    }

    public String getTicketButtonBackgroundColour() {
        return ticketButtonBackgroundColour;
    }

    public Integer getTicketButtonCornerRadius() {
        return ticketButtonCornerRadius;
    }

    public Font getTicketButtonFont() {
        return ticketButtonFont;
    }

    public TicketConfigurableContent getTicketConfigurableContent() {
        return ticketConfigurableContent;
    }

    public TicketFaceProvider getTicketFaceProvider() {
        return ticketFaceProvider;
    }

    public Font getTicketNameFont() {
        return ticketNameFont;
    }

    public Integer getTicketSectionCornerRadius() {
        return ticketSectionCornerRadius;
    }

    public Font getTicketStatusHeaderFont() {
        return ticketStatusHeaderFont;
    }

    public Font getTicketStatusSubHeaderFont() {
        return ticketStatusSubHeaderFont;
    }

    public Font getTicketStraplineFont() {
        return ticketStraplineFont;
    }

    public String getTicketUseItOrLoseItBackgroundColour() {
        return ticketUseItOrLoseItBackgroundColour;
    }

    public Font getTicketUseItOrLoseItFont() {
        return ticketUseItOrLoseItFont;
    }

    public Font getTicketWarningHeaderFont() {
        return ticketWarningHeaderFont;
    }

    public String getVisValBarcodeToggleBackgroundColour() {
        return visValBarcodeToggleBackgroundColour;
    }

    public VisualValidationFormat getVisualValidationTextFormatLine1() {
        return visualValidationTextFormatLine1;
    }

    public VisualValidationFormat getVisualValidationTextFormatLine2() {
        return visualValidationTextFormatLine2;
    }

    public void setActivateButtonBackgroundColour(final String colour) {
        this.activateButtonBackgroundColour = colour;
    }

    public void setActivationDisclaimerAcceptButtonBackgroundColour(final String colour) {
        this.activationDisclaimerAcceptButtonBackgroundColour = colour;
    }

    public void setActivationDisclaimerBackgroundColour(final String colour) {
        this.activationDisclaimerBackgroundColour = colour;
    }

    public void setActivationDisclaimerCloseButtonColour(final String colour) {
        this.activationDisclaimerCloseButtonColour = colour;
    }

    public void setBarcodeFormat(final BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    /**
     * Stored as given, with no check here for null, zero or negative intervals.
     */
    public void setBarcodeRefreshIntervalMilliseconds(final Long barcodeRefreshIntervalMilliseconds) {
        this.barcodeRefreshIntervalMilliseconds = barcodeRefreshIntervalMilliseconds;
    }

    public void setMultiRiderIndicatorBackgroundColour(final String colour) {
        this.multiRiderIndicatorBackgroundColour = colour;
    }

    public void setNavigationBarBackgroundColour(final String colour) {
        this.navigationBarBackgroundColour = colour;
    }

    public void setNavigationBarTintColour(final String colour) {
        this.navigationBarTintColour = colour;
    }

    /**
     * Stored as given; the default before any call is 300000 ms.
     */
    public void setRecentActivationIndicatorDisplayDurationMilliseconds(final Long
            recentActivationIndicatorDisplayDurationMilliseconds) {
        this.recentActivationIndicatorDisplayDurationMilliseconds = recentActivationIndicatorDisplayDurationMilliseconds;
    }

    /**
     * Passing null clears a previously set provider.
     */
    public void setTicketActionsProvider(final TicketActionsProvider ticketActionsProvider) {
        this.ticketActionsProvider = ticketActionsProvider;
    }

    public void setTicketButtonBackgroundColour(final String colour) {
        this.ticketButtonBackgroundColour = colour;
    }

    public void setTicketButtonCornerRadius(final Integer ticketButtonCornerRadius) {
        this.ticketButtonCornerRadius = ticketButtonCornerRadius;
    }

    /**
     * Replaces the default instance created with the field; passing null makes
     * getTicketConfigurableContent return null.
     */
    public void setTicketConfigurableContent(final TicketConfigurableContent ticketConfigurableContent) {
        this.ticketConfigurableContent = ticketConfigurableContent;
    }

    /**
     * This field is separate from UiConfiguration's own ticketFaceProvider; setting one does not
     * set the other.
     */
    public void setTicketFaceProvider(final TicketFaceProvider ticketFaceProvider) {
        this.ticketFaceProvider = ticketFaceProvider;
    }

    public void setTicketSectionCornerRadius(final Integer ticketSectionCornerRadius) {
        this.ticketSectionCornerRadius = ticketSectionCornerRadius;
    }

    /**
     * Like the other colour setters, replaces the default string with no format check.
     */
    public void setVisValBarcodeToggleBackgroundColour(final String colour) {
        this.visValBarcodeToggleBackgroundColour = colour;
    }

    public void setVisualValidationTextFormatLine1(final VisualValidationFormat format) {
        this.visualValidationTextFormatLine1 = format;
    }

    public void setVisualValidationTextFormatLine2(final VisualValidationFormat format) {
        this.visualValidationTextFormatLine2 = format;
    }

}
