package com.belsavik.talrovo.sdk.platform.log;

/**
 * The platform's log. Registered by PlatformModule2; nothing writes to it yet.
 */
public interface PlatformLog {
}
