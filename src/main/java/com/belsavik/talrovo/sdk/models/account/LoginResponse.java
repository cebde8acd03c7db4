package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The outcome of a login: the result, the account logged into (null unless the result is
 * {@link LoginResult#SUCCESS}) and, when a device switch is required, its information.
 */
public class LoginResponse {

    @Nullable
    private final DeviceSwitchInformation deviceSwitchInformation;
    @Nonnull
    private final LoginResult loginResult;
    @Nullable
    private final UserAccount userAccount;

    public LoginResponse(
            @Nullable final DeviceSwitchInformation deviceSwitchInformation,
            @Nonnull final LoginResult loginResult,
            @Nullable final UserAccount userAccount) {
        this.deviceSwitchInformation = deviceSwitchInformation;
        this.loginResult = loginResult;
        this.userAccount = userAccount;
    }

    @Nullable
    public DeviceSwitchInformation getDeviceSwitchInformation() {
        return deviceSwitchInformation;
    }

    @Nonnull
    public LoginResult getLoginResult() {
        return loginResult;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }
}
