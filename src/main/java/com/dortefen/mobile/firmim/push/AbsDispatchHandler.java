/*
 * Base for dispatch handlers, holding the launching activity and whether the app had no activity
 * open.
 */
package com.dortefen.mobile.firmim.push;

abstract class AbsDispatchHandler implements IDispatchHandler {
    protected final DispatchActivity activity;
    protected final boolean coldStart;

    public AbsDispatchHandler(DispatchActivity activity, boolean coldStart) {
        this.activity = activity;
        this.coldStart = coldStart;
    }

}
