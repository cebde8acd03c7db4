package com.belsavik.talrovo.sdk.storedvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.SdkCoreLocator;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJobs;
import com.belsavik.talrovo.sdk.models.common.Money;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored value account and autoload clients as the locator registers them, with edge tokens. */
@RunWith(RobolectricTestRunner.class)
public class StoredValueClientsTest {

    @Test
    public void balanceAndAutoloadsOfTheLoggedInAccount() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            assertNull(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                    .create("saver@example.org", "secret-123").execute().getFailure());
            final String accountId = sdk.locator.get(GetLoginStatusUseCase.class).execute().getSuccess()
                    .getUserAccount().getAccountId();
            final ETAHttpJobs eta = sdk.locator.get(ETAHttpJobs.class);
            assertEquals(0, new JSONObject(eta.getStoredValue(accountId).getSuccess())
                    .getJSONObject("balance").getLong("amount"));
            assertEquals(403, eta.getStoredValue("someone-else").getFailure().getCode());

            final AutoloadsHttpJobs aeg = sdk.locator.get(AutoloadsHttpJobs.class);
            final AutoloadInternal created = aeg.createAutoload(accountId, new AutoloadInternal(null, "card-1",
                    new Money(2000, "GBP"), new Money(500, "GBP"), "ACTIVE")).getSuccess();
            final AutoloadInternal updated = aeg.updateAutoload(accountId, created.getAutoloadId(),
                    new AutoloadInternal(null, "card-2", new Money(3000, "GBP"), new Money(500, "GBP"), "PAUSED")).getSuccess();
            assertEquals("card-2", aeg.getAutoloads(accountId).getSuccess().getAutoloads().get(0).getPaymentMethodId());
            assertEquals(created.getAutoloadId(), updated.getAutoloadId());
            assertNull(aeg.deleteAutoload(accountId, created.getAutoloadId()).getFailure());
            assertTrue(aeg.getAutoloads(accountId).getSuccess().getAutoloads().isEmpty());
            assertEquals(404, aeg.deleteAutoload(accountId, created.getAutoloadId()).getFailure().getCode());
            assertEquals(409, aeg.createAutoload(accountId, new AutoloadInternal(null, null,
                    new Money(2000, "GBP"), new Money(500, "GBP"), "ACTIVE")).getFailure().getCode());
        }
    }
}
