package com.belsavik.talrovo.sdk.platform.events;

/**
 * Notifies the host app of SDK events. Registered by PlatformModule2.
 */
public interface PlatformEventsNotifier {
}
