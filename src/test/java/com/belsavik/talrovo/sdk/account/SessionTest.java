package com.belsavik.talrovo.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.SdkCoreLocator;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void createLogoutLoginAndWrongPassword() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final JobResult<UserAccount> created = LoginSerialQueue.INSTANCE.queueUseCase(
                    sdk.locator.get(CreateUserAccountUseCase.Factory.class).create("ann@example.org", "secret-123"));
            assertEquals("ann@example.org", created.getSuccess().getEmailAddress());
            final JobResult<UserAccount> again = sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                    .create("ann@example.org", "secret-123").execute();
            assertEquals(AccountError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN.intValue(), again.getFailure().getCode());

            assertTrue(sdk.locator.get(AccountLogoutUseCase.class).execute().getFailure() == null);
            assertFalse(sdk.locator.get(GetLoginStatusUseCase.class).execute().getSuccess().isLoggedIn());

            final AccountLoginUseCase login = sdk.locator.get(AccountLoginUseCase.class);
            assertEquals(LoginError.CODE_USERNAME_OR_PASSWORD_INVALID.intValue(),
                    login.login("ann@example.org", "wrong", false).getFailure().getCode());
            final LoginResponse response = login.login("ann@example.org", "secret-123", true).getSuccess();
            final LoginStatus status = sdk.locator.get(GetLoginStatusUseCase.class).execute().getSuccess();
            assertTrue(status.isLoggedIn());
            assertEquals(response.getUserAccount().getAccountId(), status.getUserAccount().getAccountId());
            assertEquals(created.getSuccess().getAccountId(), status.getUserAccount().getAccountId());
        }
    }
}
