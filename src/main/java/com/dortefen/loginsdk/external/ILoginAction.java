package com.dortefen.loginsdk.external;

/**
 * The app's receiver of the SDK's action logs.
 */
public interface ILoginAction {
    void writeActionLog(String category, String event, String... params);
}
