package com.dortefen.mobile.imkit.chat.redpacket.usecase;

import java.util.HashMap;

/**
 * One red-packet request: a task takes its request values and reports through the callback that
 * UseCaseHandler hands it.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private Q requestValues;

    private UseCaseCallback useCaseCallback;

    public void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    public Q getRequestValues() {
        return requestValues;
    }

    public UseCaseCallback getUseCaseCallback() {
        return useCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback useCaseCallback) {
        this.useCaseCallback = useCaseCallback;
    }

    void run() {
        executeUseCase(requestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /** What a task is given. */
    public interface RequestValues {
    }

    /** What a task answers. */
    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(String taskName, R response, HashMap extras);

        void onError(String taskName, String errorCode, String msg, HashMap extras);
    }
}
