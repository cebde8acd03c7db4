/*
 * Reads the brand's main message through InAppMessagingUseCases and checks that only the message
 * held for brand "brand" is returned. A message held for another brand gives a successful result
 * with a null response, and a locator built with SdkCoreLocator(false) gives an error in the HTTP
 * network domain.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belsavik.talrovo.sdk.error.network.HttpError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brand's main in-app message, through the facade on the locator as the SDK builds it. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessagingUseCasesTest {

    private SdkCoreLocator sdk;

    @Before
    public void setUp() throws Exception {
        // Opens a fresh locator for each test; tearDown closes it.
        sdk = new SdkCoreLocator();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void theMainMessageIsTheOneTheBackendHoldsForTheBrand() {
        final InAppMessagingUseCases inAppMessaging = new InAppMessagingUseCases(sdk.locator);
        sdk.backend.brandData.setMainMessage("other-brand", "Not ours");
        // Only another brand has a message, so the call succeeds with a null response rather than
        // failing.
        final UseCaseResult<String> none = inAppMessaging.getMainMessage();
        assertFalse(none.hasFailed());
        assertNull(none.getResponse());

        sdk.backend.brandData.setMainMessage("brand", "Engineering works on \"Line 2\" this weekend");
        // Quotes in the message come back unchanged.
        assertEquals("Engineering works on \"Line 2\" this weekend", inAppMessaging.getMainMessage().getResponse());
    }

    @Test
    public void anUnreachableBackendFails() throws Exception {
        try (SdkCoreLocator offline = new SdkCoreLocator(false)) {
            final UseCaseResult<String> result = new InAppMessagingUseCases(offline.locator).getMainMessage();
            // The failure is reported in the HTTP network domain, not as a null message.
            assertEquals(HttpError.DOMAIN_NETWORK_HTTP, result.getError().getDomain());
        }
    }
}
