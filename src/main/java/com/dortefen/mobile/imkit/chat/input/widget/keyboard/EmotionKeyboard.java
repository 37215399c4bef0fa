/*
 * Coordinates the soft keyboard and the bottom drawer (emoji or feature panel) under a chat input
 * bar. Callers use it in a fixed order: with(activity) creates an instance and registers a
 * keyboard-height listener, the bind methods attach views, and build() installs the drawer
 * listener on InputMenu. During each switch, contentView is frozen at its current pixel height
 * with weight 0, so the list does not jump. Weight 1 is restored either when the drawer-height
 * animation ends or by a delayed handler message sent ANIMATION_DURATION ms later. Drawer heights
 * come from the measured keyboard height, clamped to a dp range.
 */
package com.dortefen.mobile.imkit.chat.input.widget.keyboard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.input.listener.OnDrawerListener;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.ChatGuideViewManager;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureManager;
import com.dortefen.mobile.imkit.chat.view.ChatListView;
import com.dortefen.mobile.imkit.chat.widget.ChatMultiOptionFristStepView;
import com.dortefen.mobile.widget.utils.UIKitEnvi;

/**
 * 软件盘与表情弹出的管理类，作用大致如下：
 *
 * 1. 键盘与弹出布局的切换 2. 底部 Drawer 高度动画 3. 内容区域变化避免键盘的遮挡 4. 弹出上下高度保持一致避免视觉上家在卡顿 5. 软件盘收起的时机，与按返回键的行为进行分离处理
 */

public class EmotionKeyboard {

  /**
   * These are pixel values that with() sets from 330, 240 and 350 dp. Because they are static,
   * every instance shares them and the most recent with() call decides their values.
   */
  private static int STICKER_HEIGHT_DEFAULT;
  private static int MIN_STICKER_HEIGHT;
  private static int MAX_STICKER_HEIGHT;


  private static final int ANIMATION_DURATION = 200;
  /**
   * Used only as the what-code of the delayed restore message, so removeMessages can cancel
   * earlier pending restores.
   */
  private static final int MSG_HIDE_DRAWER = 132320;

  /**
   * with() sets this to MIN_STICKER_HEIGHT, and it is never recomputed when the keyboard height
   * changes.
   */
  private static int featureDrawerHeight;

  private Activity activity;
  private Display display;
  private View decorView;
  private EditText editText;
  private LinearLayout inputLayout;
  private InputMethodManager inputMethodManager;
  private ChatGuideViewManager guideViewManager;

  private ChatListView chatListView; // 消息列表
  private View contentView; // 主内容区域，输入栏下面的 view ，这里一般是消息列表
  private InputMenu inputMenu; // 底部输入框所在的自定义菜单
  private BottomDrawerView drawerView; // 底部弹出布局
  private ChatMultiOptionFristStepView multiSelectPanel; // 多选面板
  /**
   * Holds a show-keyboard action deferred until the window regains focus. A later deferral
   * replaces an earlier one.
   */
  private Runnable pendingShowInput = null;
  private boolean drawerShown = false;
  private ValueAnimator heightAnimator = null;

  /**
   * The handler is bound to the looper of the constructing thread; its only job is restoring
   * content weight once MSG_HIDE_DRAWER arrives.
   */
  private Handler handler = new Handler(Looper.myLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == MSG_HIDE_DRAWER) {
        restoreContentWeight();
      }
    }
  };

  private EmotionKeyboard() {
    super();
  }

  private void focusLatestMessage() {
    if (chatListView != null) {
      chatListView.focusToLatestMessage();
    }
  }

  private void closeDrawer(boolean listToBottom) {
    // Hides the drawer only if it is shown. When listToBottom is true, the keyboard is then
    // requested, which also scrolls to the latest message.
    if (drawerView.isShown()) {
      drawerView.hideDrawer();
    }
    if (listToBottom) {
      showSoftInputOnFocus();
    }
  }

  /**
   * 内容区域固定高度
   */
  private void fixContentHeight() {
    // Pinning the current height with weight 0 keeps the message list from resizing while the
    // keyboard or drawer changes; restoreContentWeight undoes this.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
    params.height = contentView.getHeight();
    params.weight = 0.0f;
    contentView.setLayoutParams(params);
  }

  /**
   * 菜单抽屉事件监听相关
   */
  private void setupDrawerListener() {
    inputMenu.setDrawerListener(new OnDrawerListener() {

      @Override
      public void checkShowDrawerItemGuide() {
        if (activity == null || activity.isFinishing()) {
          return;
        }
        // Items 9 and 4 are fetched only if FeatureManager has them; otherwise null is passed for
        // that slot.
        View itemView9 = null;
        boolean hasItem9 = FeatureManager.getInstance().hasItem(9);
        if (hasItem9) {
          itemView9 = drawerView.getSpecificChild(9);
        }
        View itemView4 = null;
        boolean hasItem4 = FeatureManager.getInstance().hasItem(4);
        if (hasItem4) {
          itemView4 = drawerView.getSpecificChild(4);
        }
        if (guideViewManager != null) {
          guideViewManager.controlShowInputDrawerGuide(itemView9, itemView4);
        }
      }

      @Override
      public boolean isDrawerShowed() {
        if (contentView == null || activity == null) {
          return false;
        }
        // This is a geometric test: the content bottom plus the input bar and multi-select panel
        // lies above the window bottom minus the navigation bar when something occupies the space
        // below. For example, a window of 2000, a navigation bar of 100, content at y 200 with
        // height 1200, an input bar of 150 and a panel of 0 gives 1550 < 1900, so the result is
        // true. inputLayout and multiSelectPanel must be bound before this runs.
        int[] contentLocation = new int[2];
        contentView.getLocationInWindow(contentLocation);
        int editLayoutHeight = inputLayout.getHeight();
        int multiPanelHeight = multiSelectPanel.getHeight();
        int windowHeight = activity.getWindow().getDecorView().getBottom();
        int contentHeight = contentView.getHeight();
        return contentLocation[1] + contentHeight + editLayoutHeight + multiPanelHeight
            < windowHeight - UIKitEnvi.navigationBarHeight;
      }

      @Override
      public void showSoftKeyboard() {
        // If space below is occupied but the drawer is not shown, the keyboard is taken to be up
        // already and nothing changes.
        if (isDrawerShowed() && !drawerView.isShown()) {
          return;
        }
        fixContentHeight();
        closeDrawer(true);
        scheduleDrawerHide();
      }

      @Override
      public void hideSoftKeyboard(@NonNull Context context) {
        hideSoftInput();
      }

      @Override
      public void showEmojicon() {
        drawerView.updateRecentlyEmoji();
        if (drawerView.isShowFeature()) {
          showEmojiDrawer();
          setDrawerHeight(getStickerHeight());
        } else {
          fixContentHeight();
          showEmojiDrawer();
          setDrawerHeight(getStickerHeight());
          scheduleDrawerHide();
        }
      }

      @Override
      public void showFeature() {
        // This does no freeze here; setDrawerHeight restores the weight when its animation ends,
        // or through scheduleDrawerHide when the height is unchanged.
        showFeatureDrawer();
        setDrawerHeight(featureDrawerHeight);
      }

      @Override
      public void hideDrawer() {
        fixContentHeight();
        closeDrawer(false);
        scheduleDrawerHide();
      }

    });
  }


  /**
   * 预处理切换布局
   */
  private void prepareDrawerView() {
    // The drawer is made visible before the keyboard is hidden, so the bottom space never
    // collapses between the two.
    drawerView.setVisibility(View.VISIBLE);
    hideSoftInput();
    focusLatestMessage();
  }

  private void showEmojiDrawer() {
    drawerView.showEmojicon();
    prepareDrawerView();
    // The emoji drawer keeps focus in the edit text, while the feature drawer clears it.
    editText.requestFocus();
  }

  private void showFeatureDrawer() {
    drawerView.showFeatures();
    prepareDrawerView();
    editText.clearFocus();
  }

  /**
   * This factory fills the window fields, binds the activity, computes the static pixel heights
   * and registers the keyboard listener. The listener calls setDrawerHeight, which uses drawerView
   * and contentView, so bindDrawerView and bindToContent must run before the keyboard first
   * changes height.
   */
  public static EmotionKeyboard with(
      ChatActivity2 activity) {
    EmotionKeyboard emotionInputDetector = new EmotionKeyboard();
    emotionInputDetector.display = activity.getWindowManager().getDefaultDisplay();
    emotionInputDetector.decorView = activity.getWindow().getDecorView();
    emotionInputDetector.inputMethodManager = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);

    emotionInputDetector.bindChatActivity(activity);
    STICKER_HEIGHT_DEFAULT = DisplayUtil.dip2px(activity, 330.0F);
    MIN_STICKER_HEIGHT = DisplayUtil.dip2px(activity, 240.0F);
    MAX_STICKER_HEIGHT = DisplayUtil.dip2px(activity, 350.0F);


    featureDrawerHeight = MIN_STICKER_HEIGHT;

    KeyboardUtils.registerSoftInputChangedListener(activity, new KeyboardUtils.OnSoftInputChangedListener() {

      private int lastSoftInputHeight;

      {
        // The listener is seeded with the clamped sticker height rather than a raw keyboard
        // height.
        lastSoftInputHeight = emotionInputDetector.getStickerHeight();
      }

      @Override
      public void onSoftInputChanged(int height) {
        // A height of 0 means the keyboard is hidden and is ignored. Each new non-zero height
        // re-applies the clamped sticker height to the drawer.
        if (height != 0) {
          if (lastSoftInputHeight != height) {
            lastSoftInputHeight = height;
            emotionInputDetector.setDrawerHeight(emotionInputDetector.getStickerHeight());
          }
        }
      }
    });

    return emotionInputDetector;
  }

  /**
   * 软件盘弹出
   */
  private void showSoftInputOnFocus() {
    // Editext 没有焦点的话，软件盘无法弹出, 应该先获得焦点再弹出软件盘,否则可能无法弹出
    if (editText.hasWindowFocus()) {
      // When the window has no focus, the same steps are stored in pendingShowInput and run from
      // onWindowFocusChanged.
      if (editText.requestFocus()) {
        inputMethodManager.showSoftInput(editText, 0);
        focusLatestMessage();
      }
    } else {
      pendingShowInput = new Runnable() {
        @Override
        public void run() {
          if (editText.requestFocus()) {
            inputMethodManager.showSoftInput(editText, 0);
            focusLatestMessage();
          }
        }
      };
    }
  }

  /**
   * 内容区域的自适应
   */
  private void restoreContentWeight() {
    // Height 0 with weight 1 lets the content fill whatever the keyboard or drawer leaves over,
    // undoing fixContentHeight.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
    params.height = 0;
    params.weight = 1.0f;
    contentView.setLayoutParams(params);
  }

  private void scheduleDrawerHide() {
    // Removing pending messages first collapses repeated calls into a single restore,
    // ANIMATION_DURATION ms after the last call.
    handler.removeMessages(MSG_HIDE_DRAWER);
    handler.sendEmptyMessageDelayed(MSG_HIDE_DRAWER, ANIMATION_DURATION);
  }

  /**
   * 绑定所在的 Activity
   */
  public EmotionKeyboard bindChatActivity(ChatActivity2 activity) {
    this.activity = activity;
    this.guideViewManager = activity.getChatGuideViewManager();
    return this;
  }

  /**
   * 绑定消息列表
   */
  public EmotionKeyboard bindChatListView(ChatListView chatListView) {
    this.chatListView = chatListView;
    return this;
  }

  /**
   * 绑定底部抽屉布局
   */
  public EmotionKeyboard bindDrawerView(BottomDrawerView drawerView) {
    this.drawerView = drawerView;
    return this;
  }

  /**
   * 绑定底部编辑框
   */
  public EmotionKeyboard bindInputLayout(LinearLayout inputLayout) {
    this.inputLayout = inputLayout;
    return this;
  }

  /**
   * 绑定自定义输入框
   */
  public EmotionKeyboard bindInputMenu(InputMenu inputMenu) {
    this.inputMenu = inputMenu;
    // This registers the keyboard with the menu and takes over its EditText. It must run before
    // build(), because build() calls hideSoftInput on editText.
    inputMenu.setEmotionKeyboard(this);
    editText = inputMenu.getEditText();
    editText.requestFocus();
    return this;
  }

  public EmotionKeyboard bindMultiSelectPannel(
      ChatMultiOptionFristStepView multiSelectPannel) {
    this.multiSelectPanel = multiSelectPannel;
    return this;
  }


  /**
   * 绑定底部抽屉布局的内容区域
   */
  public EmotionKeyboard bindToContent(View contentView) {
    this.contentView = contentView;
    return this;
  }

  /**
   * Call this after all bind methods: hideSoftInput needs editText, and the listener reads
   * drawerView, contentView, inputLayout and multiSelectPanel.
   */
  public EmotionKeyboard build() {
    hideSoftInput();
    setupDrawerListener();
    return this;
  }

  public int getStickerHeight() {
    // A height of 0 gives the default; other values are clamped to the range from MIN to MAX. At
    // density 3, where 240, 330 and 350 dp become 720, 990 and 1050 px, a keyboard of 600 gives
    // 720, 800 gives 800, 1200 gives 1050, and 0 gives 990.
    int softInputHeight = KeyboardUtils.getSoftInputHeight(activity);
    if (softInputHeight == 0) {
      return STICKER_HEIGHT_DEFAULT;
    } else {
      if(softInputHeight > MAX_STICKER_HEIGHT) {
        return MAX_STICKER_HEIGHT;
      } else {
        return Math.max(softInputHeight, MIN_STICKER_HEIGHT);
      }
    }
  }

  public void hideSoftInput() {
    editText.clearFocus();
    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  public boolean interceptBackPress() {
    // setEmojicon on the menu runs on every back press. The press is consumed only when an open
    // drawer is closed.
    inputMenu.setEmojicon();
    if (drawerView.isShown()) {
      closeDrawer(false);
      return true;
    } else {
      return false;
    }
  }

  public void onDestroy() {
    // This releases the listener that with() registered for the same activity.
    KeyboardUtils.unregisterSoftInputChangedListener(activity);
  }

  public void onWindowFocusChanged(boolean hasFocus) {
    if (hasFocus) {
      if (pendingShowInput != null) {
        // The deferred action is posted through inputMenu's message queue and then cleared, so it
        // runs at most once.
        inputMenu.post(pendingShowInput);
        pendingShowInput = null;
      }
    }
  }

  public void setDrawerHeight(final int drawerHeight) {
    final ViewGroup.LayoutParams params = drawerView.getLayoutParams();
    // When the height is unchanged, there is no animation, but the content weight still needs
    // restoring, so a restore is scheduled.
    if (params.height == drawerHeight) {
      scheduleDrawerHide();
      return;
    }

    if (heightAnimator != null && heightAnimator.isRunning()) {
      // Cancelling an Android ValueAnimator also fires onAnimationEnd, so the weight is restored
      // before the new animation starts.
      heightAnimator.cancel();
    }

    // Always keep the early refreshed content not change along with the animation
    contentView.setMinimumHeight(contentView.getHeight());

    // The start value is clamped to 0 because params.height may be MATCH_PARENT or WRAP_CONTENT,
    // which are negative. For example, -2 animates from 0 to the target height over 200 ms.
    heightAnimator = ValueAnimator.ofInt(Math.max(params.height, 0), drawerHeight).setDuration(ANIMATION_DURATION);
    heightAnimator.setInterpolator(new DecelerateInterpolator());
    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Each frame writes the animated value straight into the shared layout params and requests
        // a layout, rather than calling setLayoutParams.
        params.height = (int) valueAnimator.getAnimatedValue();
        drawerView.requestLayout();
      }
    });
    heightAnimator.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animator) {

      }

      @Override
      public void onAnimationEnd(Animator animator) {
        restoreContentWeight();
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }

    });
    heightAnimator.start();
  }
}
