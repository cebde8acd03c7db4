package com.belsavik.talrovo.sdk.platform.log;

/**
 * Android implementation of PlatformLog.
 */
public class AndroidLog implements PlatformLog {
}
