/*
 * Shows a schedule reminder as a card pinned to the top of the screen, filled from a RemindPush
 * parcel in the launching intent. onCreate sets up the window and status bar, inflates the card
 * and plays a slide-in animation. It then binds the reminder text, date, time and topic, and
 * starts a five-second auto-close timer. onNewIntent rebinds the same views from a newer parcel
 * and restarts that timer. The accept, reject and pending buttons send a reply through ScheduleApi
 * and slide the card out before finishing; the card body opens the event link, and the close icon,
 * back key and swipe finish at once.
 */
package com.dortefen.mis.schedule.ui.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.RemindPush;
import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.view.SwipeDismissTouchListener;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.base.common.utils.StatusBarUtil;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.HashMap;

/**
 * 日程助手的卡片化小窗
 */
@Route(path = "mis://schedule/helper")
public class ScheduleHelperCard extends FragmentActivity implements View.OnClickListener {

    /**
     * Passed as the request tag to ScheduleApi.replyInvitation.
     */
    private static final String TAG = ScheduleHelperCard.class.getSimpleName();
    public static final int STATE_NONE = 0;
    public static final int STATE_ACCEPT = 1;
    public static final int STATE_PENDING = 2;

    /**
     * Created in onCreate before the null check on the parcel, so onDestroy can clear it even when
     * the activity finishes early.
     */
    private Handler handler;
    private LinearLayout bottomLayout;
    private TextView clockText;
    private TextView topicText;
    private TextView reminderText;
    private View cardRoot;
    /**
     * The reminder now shown; set in onCreate and replaced in onNewIntent only when the new intent
     * carries one.
     */
    private RemindPush remindPush;
    private CardView card;
    private int calendarType;


    private boolean isPointInView(View view, int touchX, int touchY) {
        if (view == null) return false;
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int left = viewLocation[0], top = viewLocation[1];
        int right = left + view.getMeasuredWidth(), bottom = top + view.getMeasuredHeight();
        return (touchY >= top && touchY <= bottom && touchX >= left
                && touchX <= right);
    }

    /**
     * Runs on the main-thread handler; the isFinishing check skips a second finish when the card
     * is already closing before the delay ends.
     */
    private Runnable autoFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (ScheduleHelperCard.this.isFinishing()) {
                return;
            }
            ScheduleHelperCard.this.finish();
        }
    };

    private void autoFinish() {
        // Cancels any pending run first, so a new reminder arriving through onNewIntent restarts
        // the five-second countdown instead of adding a second timer.
        handler.removeCallbacks(autoFinishRunnable);
        handler.postDelayed(autoFinishRunnable, 5 * 1000);
    }

    /**
     * Sends the calendar id with the chosen status code; onClick maps accept to "1", pending to
     * "2" and reject to "3". Only success shows a toast, and the failure callback does nothing.
     */
    private void sendReply(String operate) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("id", remindPush.calendarId);
        paramsArrayList.addString("status", operate);
        ScheduleApi.getInstance().replyInvitation(TAG, "replyInviate", null, paramsArrayList, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String tag, Object object, HashMap extra) {
                Toast.makeText(ScheduleHelperCard.this, "操作成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIThreadFail(String tag, String code, String message, HashMap extra) {

            }
        });
    }

    private void updateClockAndTopic() {
        if (remindPush != null) {
            String content = getString(R.string.schedule_helper_clock);
            // Fills the schedule_helper_clock format with four values in order: the start's month
            // and day, its weekday, the start time and the end time, both as HH:mm.
            content = String.format(content,
                    CalendarUtil.getDateFormat("MM月dd日", remindPush.startTime),
                    CalendarUtil.dateForWeeks(remindPush.startTime),
                    CalendarUtil.getDateFormat("HH:mm", remindPush.startTime),
                    CalendarUtil.getDateFormat("HH:mm", remindPush.endTime));
            clockText.setText(content);
            topicText.setText(remindPush.topic);
        }
    }


    private void hideBottomLayout() {
        // The bottom button row is hidden for every reminder, both in onCreate and in onNewIntent.
        LinearLayout bottomLayout = findViewById(R.id.schedule_layout_bottom);
        bottomLayout.setVisibility(View.GONE);
    }

    private void bindReminder() {
        String remindStr = remindPush.calendarReminder;
        reminderText.setText(remindStr);
    }

    private void initCardUI() {
        this.card = findViewById(R.id.schedule_id_helper);
        // Top padding equals the status bar height, because onCreate makes the status bar
        // transparent and the card sits at the top of the window.
        card.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        View acceptBtn = findViewById(R.id.schedule_helper_accept);
        acceptBtn.setOnClickListener(this);

        View rejectBtn = findViewById(R.id.schedule_helper_reject);
        rejectBtn.setOnClickListener(this);

        View pendingBtn = findViewById(R.id.schedule_helper_pending);
        pendingBtn.setOnClickListener(this);

        this.card.setOnClickListener(this);

        // A swipe always dismisses the card, because canDismiss returns true, and finishes the
        // activity without the slide-out animation.
        this.card.setOnTouchListener(new SwipeDismissTouchListener(this.card, null,
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        finish();
                    }
                }));

        View closeIcon = findViewById(R.id.ib_close);
        closeIcon.setOnClickListener(this);
        reminderText = findViewById(R.id.schedule_helper_title);
        topicText = findViewById(R.id.schedule_helper_topic);
        clockText = findViewById(R.id.schedule_helper_clock);
        // Uses the same view id as card, so cardRoot and card are one view, which both animations
        // move.
        cardRoot = findViewById(R.id.schedule_id_helper);
        bottomLayout = findViewById(R.id.schedule_layout_bottom);
        // Runs at the end of initCardUI, before onCreate binds the reminder data.
        playAnimation();
    }

    private void initWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // Pins the window to the top at full width and 200dp tall; FLAG_NOT_TOUCH_MODAL lets
            // touches outside the window reach what lies behind it. The assignment replaces any
            // other flags.
            layoutParams.gravity = Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = SizeUtils.dp2px(this, 200f);

            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
    }

    private void playAnimation() {
        // Slides the card down from 500 pixels above its resting place to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cardRoot, "translationY",
                -500, 0);
        animator.setDuration(300);
        animator.start();
        String log = "-viewGroup.getHeight()" + (-cardRoot.getHeight());
    }

    private void stopAnimation() {
        // Slides the card up by its own current height over 300 ms and finishes the activity only
        // when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cardRoot, "translationY",
                0, -cardRoot.getHeight());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press closes the card at once and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.schedule_helper_accept) {
            // The reply request is sent before the slide-out starts and does not wait for the
            // animation.
            sendReply("1");
            stopAnimation();
        } else if (viewId == R.id.schedule_helper_reject) {
            sendReply("3");
            stopAnimation();
        } else if (viewId == R.id.schedule_helper_pending) {
            sendReply("2");
            stopAnimation();
        } else if (viewId == R.id.schedule_id_helper) {
            // Router
            if (!TextUtils.isEmpty(remindPush.eventURL)) {
                // Opens the event link through the router only when it is non-empty; the card
                // closes either way.
                Router.build(remindPush.eventURL).go(this);
            }
            finish();
        } else if (viewId == R.id.ib_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window attributes and status bar are set before super.onCreate and setContentView
        // run.
        initWindow();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBar(this, true);
        super.onCreate(savedInstanceState);
        // Keeps the card open when the user touches outside it, so only the explicit actions and
        // the timer close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.schedule_helper_card);
        initCardUI();
        handler = new Handler();
        Intent intent = getIntent();
        remindPush = intent.getParcelableExtra(AppConstants.KEY_SCHEDULE_REMIND);
        // Without a RemindPush there is nothing to show, so the card closes right away.
        if (remindPush == null) {
            ScheduleHelperCard.this.finish();
            return;
        }
        calendarType = remindPush.calendarType;
        bindReminder();
        updateClockAndTopic();
        hideBottomLayout();
        autoFinish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        RemindPush newPush = intent.getParcelableExtra(AppConstants.KEY_SCHEDULE_REMIND);
        // An intent without a reminder leaves the current card, its text and its running timer
        // unchanged.
        if (newPush == null) {
            return;
        }
        remindPush = newPush;
        calendarType = remindPush.calendarType;
        bindReminder();
        updateClockAndTopic();
        hideBottomLayout();
        autoFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the default window transition when the card goes
        // away.
        overridePendingTransition(0, 0);
    }
}
