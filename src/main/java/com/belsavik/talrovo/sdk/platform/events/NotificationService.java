package com.belsavik.talrovo.sdk.platform.events;

import javax.annotation.Nonnull;

/**
 * The SDK's notifications to the host app, sent through the platform's event bus.
 */
public class NotificationService {

    @Nonnull
    private final EventBus eventBus;

    public NotificationService(@Nonnull final EventBus eventBus) {
        this.eventBus = eventBus;
    }
}
