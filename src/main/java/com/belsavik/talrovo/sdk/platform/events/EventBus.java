package com.belsavik.talrovo.sdk.platform.events;

/**
 * Android implementation of PlatformEventsNotifier; the SDK hands it to its NotificationService.
 */
public class EventBus implements PlatformEventsNotifier {
}
