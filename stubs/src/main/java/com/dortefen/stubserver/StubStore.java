package com.dortefen.stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's data: JSON values by key (what the app sent, or the server's own data a
 * test puts first), and the requests received, in order.
 */
public final class StubStore {

    private final Map<String, JsonElement> values = new ConcurrentHashMap<>();
    private final List<StubRequest> received = new ArrayList<>();

    public JsonElement get(String key) {
        return values.get(key);
    }

    public void put(String key, JsonElement value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    synchronized void record(StubRequest request) {
        received.add(request);
    }

    public synchronized List<StubRequest> received() {
        return new ArrayList<>(received);
    }
}
