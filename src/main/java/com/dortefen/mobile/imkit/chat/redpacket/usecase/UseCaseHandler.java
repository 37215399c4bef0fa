package com.dortefen.mobile.imkit.chat.redpacket.usecase;

/**
 * Runs red-packet tasks. The requests behind them answer on the UI thread already, so a task runs
 * on the calling thread with the caller's callback.
 */
public class UseCaseHandler {

    private static volatile UseCaseHandler instance;

    public static UseCaseHandler provideUseCaseHandler() {
        if (instance == null) {
            synchronized (UseCaseHandler.class) {
                if (instance == null) {
                    instance = new UseCaseHandler();
                }
            }
        }
        return instance;
    }

    public <T extends UseCase.RequestValues, R> void execute(UseCase<T, ?> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(callback);
        useCase.run();
    }
}
