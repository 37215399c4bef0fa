package com.dortefen.loginsdk.router;

/**
 * Holds the app's factory of the SDK's business components.
 */
public final class Router {

    private static final Router INSTANCE = new Router();

    private Object componmentFactory;

    public static Router get() {
        return INSTANCE;
    }

    public void setComponmentFactory(Object factory) {
        this.componmentFactory = factory;
    }

    public Object getComponmentFactory() {
        return componmentFactory;
    }
}
