/*
 * Application base that publishes itself through static accessors once onCreate has run, and can
 * count started activities. The count changes only after registerCallback has been called. It
 * rises on each start and falls on each stop, so 0 means no activity is currently started.
 */
package com.dortefen.mobile.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class BaseApplication extends Application {

	/**
	 * Null until onCreate runs. getAppContext and getInstance both return it.
	 */
	protected static BaseApplication mContext;


	public boolean isCanDebug = false;

	public static Context getAppContext() {
		return mContext;
	}

	private static int appCount;
	public static int getAppCount() {
		return appCount;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}


	/**
	 * A subclass must call this to enable appCount. Calling it twice registers two callbacks, so
	 * each start and stop changes the count by 2.
	 */
	protected void registerCallback()
	{
		//注册 callback
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				appCount ++;
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				appCount --;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	public boolean isCanDebug() {
		return isCanDebug;
	}

	public void setCanDebug(boolean canDebug) {
		isCanDebug = canDebug;
	}


	public static BaseApplication getInstance(){
		return mContext;
	}

	/**
	 * 是否全局debug模式
	 * @return 默认返回false
	 */
	public static boolean isGlobeDebug() {
		return false;
	}
}
