package com.belsavik.talrovo.sdk.api.broker;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * A client of one broker endpoint: the request model goes out as JSON through
 * {@link BrokerHttpUseCase}, and the answer comes back as the response model (none for
 * {@link Void}). A failed request keeps the broker's failure (an HttpError carrying the body of a
 * status outside 2xx); a body that cannot be converted is a JsonError.
 */
public class BrokerClient<Q, R> {

    @Nonnull
    private final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final String httpMethod;
    @Nonnull
    private final String endpoint;
    @Nonnull
    private final Class<R> responseClass;

    protected BrokerClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final String httpMethod,
            @Nonnull final String endpoint,
            @Nonnull final Class<R> responseClass) {
        this.brokerHttpUseCaseFactory = brokerHttpUseCaseFactory;
        this.jsonConverter = jsonConverter;
        this.httpMethod = httpMethod;
        this.endpoint = endpoint;
        this.responseClass = responseClass;
    }

    /**
     * Nothing is sent until the returned job is executed.
     */
    @Nonnull
    public UseCase<R> getHttpJob(@Nonnull final Q request) {
        return () -> {
            final String requestBody;
            try {
                requestBody = jsonConverter.convert(request);
            } catch (JSONException e) {
                return new JobResult<>(null, new JsonError(e.getMessage()));
            }
            final JobResult<String> result =
                    brokerHttpUseCaseFactory.create(httpMethod, endpoint, requestBody).execute();
            if (result.hasFailed()) {
                return new JobResult<>(null, result.getFailure());
            }
            if (responseClass == Void.class) {
                return new JobResult<>(null, null);
            }
            try {
                return new JobResult<>(jsonConverter.convert(result.getSuccess(), responseClass), null);
            } catch (JSONException | RuntimeException e) {
                return new JobResult<>(null, new JsonError(e.getMessage()));
            }
        };
    }
}
