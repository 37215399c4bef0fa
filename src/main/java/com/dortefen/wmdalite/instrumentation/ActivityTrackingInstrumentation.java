/*
 * Instrumentation subclass that reports each Activity pause and resume to ActivityTracker, passing
 * the context and the DataManager it fetched at construction. The tracker call comes first and
 * super follows, so the tracker sees each transition before the base Instrumentation runs the
 * activity's own callback.
 */
package com.dortefen.wmdalite.instrumentation;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;

import com.dortefen.wmdalite.logic.ActivityTracker;
import com.dortefen.wmdalite.manager.DataManager;

public class ActivityTrackingInstrumentation extends Instrumentation {

	private final Context mContext;

	private final DataManager manager;

	Instrumentation wrappedInstrumentation;

	/**
	 * Instrumentation wrapper
	 */
	public ActivityTrackingInstrumentation(Context context, Instrumentation wrapped) {
		mContext = context;
		manager = DataManager.getInstance(mContext);
		wrappedInstrumentation = wrapped;
	}

	@Override
	public void callActivityOnPause(Activity activity) {
		ActivityTracker.onPause(mContext, manager, activity);
		super.callActivityOnPause(activity);
	}

	@Override
	public void callActivityOnResume(Activity activity) {
		ActivityTracker.onResume(mContext, manager, activity);
		super.callActivityOnResume(activity);
	}
}
