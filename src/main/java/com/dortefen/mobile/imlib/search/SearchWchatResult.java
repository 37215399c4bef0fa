/*
 * Holds one search reply tagged with its request id: either data with error code 0 and an empty
 * message, or null data with the failing code and message.
 */
package com.dortefen.mobile.imlib.search;

public class SearchWchatResult<T> {

    private String requestId;
    private T data;
    private int errorCode;
    private String errorMessage;

    public static <T> SearchWchatResult<T> onError(String requestId, int errorCode, String errorMessage) {
        return new SearchWchatResult<>(requestId, null, errorCode, errorMessage);
    }

    /**
     * Error code 0 here is the same value the search callbacks treat as success.
     */
    public static <T> SearchWchatResult<T> onResult(String requestId, T data) {
        return new SearchWchatResult<>(requestId, data, 0, "");
    }


    public SearchWchatResult(String requestId, T data, int errorCode, String errorMessage) {
        this.requestId = requestId;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public T getT() {
        return data;
    }


}
