package com.dortefen.loginsdk.handler;

/**
 * A task for the SDK's background thread; the name tells the tasks apart in logs.
 */
public abstract class NamedRunnable implements Runnable {

    private final String name;

    public NamedRunnable() {
        this("NamedRunnable");
    }

    public NamedRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
