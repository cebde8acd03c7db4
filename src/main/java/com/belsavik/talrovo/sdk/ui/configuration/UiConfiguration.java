package com.belsavik.talrovo.sdk.ui.configuration;

import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.CustomTicketDetailsProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketFaceProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketActionsProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketPerTicketConfigurationProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;

/**
 * <p>Configuration class for the Just Ride Wallet UI.</p>
 */
public class UiConfiguration {

    /**
     * Each provider stays null until its setter is called, so callers of these getters must handle
     * an unset provider. No setter checks for null, so passing null clears a provider.
     */
    private CustomTicketDetailsProvider customTicketDetailsProvider;
    /**
     * This field is separate from the ticketFaceProvider inside TicketScreenConfiguration. Setting
     * one never changes the other, so code reading either one sees only what was set on that
     * object.
     */
    private TicketFaceProvider ticketFaceProvider;
    /**
     * Both screen configurations are created once and are final, with no setters. Their getters
     * therefore never return null and always return the same instance, and callers change screen
     * settings by mutating that instance.
     */
    private final TicketInfoScreenConfiguration ticketInfoScreenConfiguration =
            new TicketInfoScreenConfiguration();
    private final TicketScreenConfiguration ticketScreenConfiguration = new TicketScreenConfiguration();
    private UniversalTicketActionsProvider universalTicketActionsProvider;
    private UniversalTicketPerTicketConfigurationProvider universalTicketPerTicketConfigurationProvider;

    /**
     * @return the configured CustomTicketDetailsProvider.
     */
    public CustomTicketDetailsProvider getCustomTicketDetailsProvider() {
        return customTicketDetailsProvider;
    }

    /**
     * @return the configured TicketFaceProvider.
     */
    public TicketFaceProvider getTicketFaceProvider() {
        return ticketFaceProvider;
    }

    /**
     * @return TicketInfoScreenConfiguration holding the configuration of the TicketInfo screen.
     */
    @Deprecated
    public TicketInfoScreenConfiguration getTicketInfoScreenConfiguration() {
        return ticketInfoScreenConfiguration;
    }

    /**
     * @return TicketScreenConfiguration holding the configuration of the Ticket screen.
     */
    @Deprecated
    public TicketScreenConfiguration getTicketScreenConfiguration() {
        return ticketScreenConfiguration;
    }

    /**
     * @return the configured UniversalTicketActionsProvider.
     */
    public UniversalTicketActionsProvider getUniversalTicketActionsProvider() {
        return universalTicketActionsProvider;
    }

    /**
     * @return the configured UniversalTicketPerTicketConfigurationProvider.
     */
    public UniversalTicketPerTicketConfigurationProvider getUniversalTicketPerTicketConfigurationProvider() {
        return universalTicketPerTicketConfigurationProvider;
    }

    /**
     * Use this method to set a {@link CustomTicketDetailsProvider}.
     * @param customTicketDetailsProvider a {@link CustomTicketDetailsProvider}.
     */
    public void setCustomTicketDetailsProvider(final CustomTicketDetailsProvider customTicketDetailsProvider) {
        // Replaces any earlier provider outright. Nothing is merged or chained with the previous
        // value.
        this.customTicketDetailsProvider = customTicketDetailsProvider;
    }

    /**
     * Use this method to set a {@link TicketFaceProvider}, which provides the Ticket Face view to use.
     * @param ticketFaceProvider a {@link TicketFaceProvider}.
     */
    public void setTicketFaceProvider(final TicketFaceProvider ticketFaceProvider) {
        this.ticketFaceProvider = ticketFaceProvider;
    }

    /**
     * Use this method to set the UniversalTicketActionsProvider.
     * @param universalTicketActionsProvider to be set
     */
    public void setUniversalTicketActionsProvider(final UniversalTicketActionsProvider universalTicketActionsProvider) {
        this.universalTicketActionsProvider = universalTicketActionsProvider;
    }

    /**
     * Use this method to set the UniversalTicketPerTicketConfigurationProvider.
     * @param universalTicketPerTicketConfigurationProvider to be set
     */
    public void setUniversalTicketPerTicketConfigurationProvider(final UniversalTicketPerTicketConfigurationProvider universalTicketPerTicketConfigurationProvider) {
        this.universalTicketPerTicketConfigurationProvider = universalTicketPerTicketConfigurationProvider;
    }
}
