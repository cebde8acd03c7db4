package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.UseCaseCallback;
import com.belsavik.talrovo.sdk.UseCaseResult;

import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

/**
 * Runs an SDK call off the web view's thread, on Cordova's thread pool, and hands its result to
 * the callback there.
 */
public class UseCaseExecutor {

    public interface Callback<T> {
        void execute(UseCaseResult<T> useCaseResult);
    }

    private final ExecutorService threadPool;

    public UseCaseExecutor(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    public <T> void execute(Supplier<UseCaseResult<T>> useCase, Callback<T> callback) {
        threadPool.execute(() -> callback.execute(useCase.get()));
    }

    /**
     * A failed result goes to onError with its error, any other to onResponse with its response.
     */
    public <T> void execute(Supplier<UseCaseResult<T>> useCase, UseCaseCallback<T> callback) {
        execute(useCase, (Callback<T>) useCaseResult -> {
            if (useCaseResult.hasFailed()) {
                callback.onError(useCaseResult.getError());
            } else {
                callback.onResponse(useCaseResult.getResponse());
            }
        });
    }
}
