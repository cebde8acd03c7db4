/*
 * Exercises three HTTP paths built by an SdkCoreLocator: a job that decrypts an encrypted response
 * from the stub backend, a broker request that gets no server, and certificate pinning with a
 * matching and a non-matching pin. Each test opens its own locator in try-with-resources, so the
 * locator is closed even when an assertion fails. Network failures are expected as HTTP-domain
 * errors with code 0, as no status comes back, and the exception is kept as the cause.
 */
package com.belsavik.talrovo.sdk.network;

import static org.junit.Assert.assertEquals;

import com.belsavik.talrovo.sdk.SdkCoreLocator;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.talrovo.stubs.BackendStub;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import okhttp3.CertificatePinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP branches under the broker request and the loggers, through the shared-code locator. */
@RunWith(RobolectricTestRunner.class)
public class BrokerAndEncryptedHttpTest {

    /**
     * Sent as the request headers by every job call in this class.
     */
    private static final Map<String, String> JSON = Map.of("Content-Type", "application/json");

    @Test
    public void encryptedAnswerIsDecryptedByTheJob() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            // The job posts an empty log list to the stub's info-logging endpoint. It returns the
            // response with the body already decrypted.
            final HttpResponse response = sdk.locator.get(EncryptMeHttpJob.class).execute(
                    "https://" + sdk.backend.hostname() + "/edge/v1/brand/logging/info", HttpMethod.POST, JSON,
                    Map.of(), "{\"logs\":[]}".getBytes(StandardCharsets.UTF_8), true).getSuccess();

            // The header shows that the stub did encrypt the body, so the plain JSON checked next
            // can only come from the job's decryption.
            assertEquals("true", response.getResponseHeaders().get("jr-encrypted-content"));
            assertEquals("{\"kind\":\"info\",\"received\":1}",
                    new String(response.getResponseBody(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void noServerIsAFailureCarryingTheException() throws Exception {
        // Built with false, the locator gives the broker request no server to answer it.
        try (SdkCoreLocator sdk = new SdkCoreLocator(false)) {
            final Error failure = sdk.locator.get(BrokerHttpUseCase.Factory.class).create("GET", "/orders/7", "")
                    .execute().getFailure();

            assertEquals(HttpError.DOMAIN_NETWORK_HTTP, failure.getDomain());
            assertEquals(0, failure.getCode());
            // The cause keeps the exception domain, so the connection exception behind the failure
            // is not lost.
            assertEquals(ExceptionToErrorConverter.DOMAIN_EXCEPTION, failure.getCause().getDomain());
        }
    }

    @Test
    public void onlyThePinnedCertificateGetsAResponse() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(BackendStub.KEYSTORE)) {
            keyStore.load(in, BackendStub.KEYSTORE_PASSWORD.toCharArray());
        }
        // OkHttp's pin is "sha256/" plus the base64 SHA-256 of the certificate's public key, here
        // for the certificate under the keystore's first alias.
        final String pin = CertificatePinner.pin(keyStore.getCertificate(keyStore.aliases().nextElement()));

        // The prefix is stripped because the locator is given the bare hash. With the matching pin
        // the handshake succeeds, and the stub's 404 for an unknown broker path still comes back
        // as a success result.
        assertEquals(404, getWithPin(pin.substring("sha256/".length())).getSuccess().getStatusCode());
        // A pin that does not match the certificate makes the pinner refuse the connection, so no
        // status arrives and the failure carries code 0.
        final Error refused = getWithPin("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").getFailure();
        assertEquals(HttpError.DOMAIN_NETWORK_HTTP, refused.getDomain());
        assertEquals(0, refused.getCode());
    }

    /** Pins are bound to the bare host name, so the request names the stand-in's port itself. */
    private static JobResult<HttpResponse> getWithPin(final String pin) throws Exception {
        // Each call builds and closes its own locator, so the two pins are tried on separate
        // locators.
        try (SdkCoreLocator sdk = new SdkCoreLocator("localhost", List.of(pin))) {
            return sdk.locator.get(PlainHttpJob2.Factory.class).create("https://" + sdk.backend.hostname()
                    + "/edge/v1/brand/broker/nothing", HttpMethod.GET, JSON, Map.of(), new byte[0]).execute();
        }
    }
}
