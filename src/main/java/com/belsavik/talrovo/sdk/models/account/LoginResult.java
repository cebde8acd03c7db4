package com.belsavik.talrovo.sdk.models.account;

/**
 * How a login request ended: logged in, or refused until the account is switched to this device
 * (see {@link DeviceSwitchInformation}).
 */
public enum LoginResult {
    SUCCESS,
    DEVICE_SWITCH_REQUIRED
}
