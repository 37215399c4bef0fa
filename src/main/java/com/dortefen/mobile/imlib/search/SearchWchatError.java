/*
 * An Error that keeps the failed search's SearchWchatResult with its message.
 */
package com.dortefen.mobile.imlib.search;

public class SearchWchatError extends Error {

    private SearchWchatResult result;

    public SearchWchatError(String message, SearchWchatResult result) {
        super(message);
        this.result = result;
    }
}
