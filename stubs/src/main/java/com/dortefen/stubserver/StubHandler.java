package com.dortefen.stubserver;

/**
 * Stand-in server side of some of the app's HTTP paths (see StubServer for how to add one).
 */
public interface StubHandler {

    /**
     * The paths (without query) this handler answers, e.g. "/auth/gray/getUserConfBatch".
     */
    String[] paths();

    StubResponse handle(StubRequest request, StubStore store);
}
