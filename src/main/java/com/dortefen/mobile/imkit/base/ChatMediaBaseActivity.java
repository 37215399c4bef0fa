/*
 * Base for full-screen media activities: it keeps the screen bright with a wake lock, hides the
 * system bars and wraps each subclass layout in a shared frame. The lock is acquired in onCreate
 * and again in each onResume, and released in onPause and on a back press that is not intercepted.
 * setContentView sets full_window_base, inflates the subclass layout into contentContainer, and
 * then calls initView and initData, so those hooks run only through setContentView.
 * MediaUtils.muteAudioFocus is called with true on pause and with false on resume. Subclasses use
 * interceptBackPress to decide whether a back press is consumed.
 */
package com.dortefen.mobile.imkit.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.smarx.notchlib.NotchScreenManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.widget.utils.UIKitEnvi;
import com.dortefen.mobile.widget.video.MediaUtils;

/**
 * 全屏播放视频的activity的基类
 */
public abstract class ChatMediaBaseActivity extends ChatBaseActivity {

	protected FrameLayout contentContainer;
	protected View titleBar;
	protected View statusBarDelegate;
	/**
	 * Acquired in onCreate and again in each onResume. Released in onPause and by a back press
	 * that interceptBackPress lets through.
	 */
	private PowerManager.WakeLock wakeLock;

	//保持屏幕常亮
	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
		// Without reference counting, the acquires in onCreate and in the first onResume merge
		// into one hold, so the single release in onPause frees it.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		hideNavigationBar();
	}

	/**
	 * 该方法使fragment和titlebar重叠在一起（需要fragment有和titlebar等高的topMargin）
	 */
	protected void setImmersiveMode(boolean isImmersive) {
		if (titleBar != null) {
			titleBar.setVisibility(isImmersive ? View.GONE : View.VISIBLE); //沉浸模式下，隐藏usertitlebar
		}
		if (statusBarDelegate != null) {
			statusBarDelegate.setVisibility(isImmersive ? View.GONE : View.VISIBLE);
		}
		if (contentContainer != null) {
			// The cast requires contentContainer's parent to be a RelativeLayout, because Android
			// gives a view the LayoutParams type of its parent.
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) contentContainer
					.getLayoutParams();
			// In immersive mode the content starts at the top, under the hidden title bar;
			// otherwise it is pushed down by titlebar_height so it sits below the visible bar.
			layoutParams.topMargin = isImmersive ? 0
					: getResources().getDimensionPixelOffset(R.dimen.titlebar_height);
			contentContainer.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 重置margin
	 */
	protected void resetContentTopMargin() {
		if (contentContainer != null) {
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) contentContainer
					.getLayoutParams();
			layoutParams.topMargin = 0;
			contentContainer.setLayoutParams(layoutParams);
		}
	}

	@TargetApi(19)
	protected void setContentFitsSystemWindows(boolean fitsSystemWindows) {
		if (contentContainer != null) {
			contentContainer.setFitsSystemWindows(fitsSystemWindows);
		}
	}

	/**
	 * Return true to consume the back press; the activity then stays open and the wake lock stays
	 * held.
	 */
	protected abstract boolean interceptBackPress();

	@Override
	public void onBackPressed() {
		if (interceptBackPress()) {
			return;
		}
		super.onBackPressed();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The given layout id is not set directly: the shared full_window_base frame is set first,
		// and the subclass layout is inflated into its content_container below.
		super.setContentView(R.layout.full_window_base);
		RelativeLayout relativeLayoutBase = (RelativeLayout) findViewById(R.id.relativelayout_base);

		contentContainer = (FrameLayout) findViewById(R.id.content_container);
		getLayoutInflater().inflate(layoutResID, contentContainer);
			// On KitKat and later, content is laid out under the status bar, and the delegate view
			// takes the status bar height when it is known; a height of 0 keeps the layout's own
			// value.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				statusBarDelegate = findViewById(R.id.status_bar_delegate);
				statusBarDelegate.setVisibility(View.VISIBLE);
				if (UIKitEnvi.statusBarHeight != 0) { // 根据状态栏高度设置bar位置
					statusBarDelegate.getLayoutParams().height = UIKitEnvi.statusBarHeight;
				}
			}

			// On every API level the delegate ends up GONE here, so the height set above only
			// shows once setImmersiveMode(false) makes it visible.
			if (statusBarDelegate != null) {
				statusBarDelegate.setVisibility(View.GONE);
			}

			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) contentContainer
					.getLayoutParams();
			layoutParams.topMargin = 0;

		// Lets the window draw into the display notch area.
		NotchScreenManager.getInstance().setDisplayInNotch(this);

		// initView and initData run only after the subclass layout is inflated, so their view
		// lookups can find its views.
		initView();
		initData();
	}

	protected abstract void initView();
	protected abstract void initData();

	public void hideNavigationBar() {
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				      | View.SYSTEM_UI_FLAG_FULLSCREEN
				      | View.SYSTEM_UI_FLAG_IMMERSIVE;
		// KitKat and later get sticky immersive, so bars shown by a swipe hide again; older
		// versions fall back to low-profile mode.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	protected void setTransparentStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies full-screen layout flags each time the activity comes back to the foreground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		MediaUtils.muteAudioFocus(BaseApplication.getAppContext(), false);
		// Re-acquires the lock that onPause released.
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Bars can reappear while focus is elsewhere, so they are hidden again each time the
		// window regains focus.
		if(hasFocus) {
			hideNavigationBar();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Audio focus and the screen lock are given up while the activity is not in the
		// foreground.
		MediaUtils.muteAudioFocus(BaseApplication.getAppContext(), true);
		if (wakeLock != null) {
			wakeLock.release();
		}
	}
}
