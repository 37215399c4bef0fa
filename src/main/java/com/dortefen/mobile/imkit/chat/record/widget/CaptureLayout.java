/*
 * Builds its children in code: a capture button centred in the frame, a return and a cancel button
 * at the start edge, a confirm button at the end edge and a tip at the top. The capture button's
 * events are forwarded to whatever CaptureListener is set, and the start of a recording also hides
 * the return button and the tip. After a take, startTypeBtnAnimator shows cancel and confirm in
 * place of capture and return. Cancel goes back to capturing only when the TypeListener agrees,
 * through resetCaptureLayout.
 */
package com.dortefen.mobile.imkit.chat.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.mobile.imkit.chat.record.listener.CaptureListener;
import com.dortefen.mobile.imkit.chat.record.listener.ReturnListener;
import com.dortefen.mobile.imkit.chat.record.listener.TypeListener;

/**
 * The bar under the camera preview: the capture button (tap for a photo, hold to record), a
 * return button beside it and a tip above it; once something is taken, cancel and confirm
 * replace them (startTypeBtnAnimator).
 */
public class CaptureLayout extends FrameLayout {

    private final CaptureButton captureButton;
    private final TextView returnButton;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final TextView tipText;
    /**
     * The three listeners may be set at any time or never; every call site checks for null before
     * use.
     */
    private CaptureListener captureListener;
    private TypeListener typeListener;
    private ReturnListener returnListener;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp(80): at density 2.0 the capture button is 160 pixels square.
        int size = dp(80);
        captureButton = new CaptureButton(context);
        addView(captureButton, new LayoutParams(size, size, Gravity.CENTER));
        // Return and cancel share the start position, which is why only one of them is visible at
        // a time.
        returnButton = button(context, "\u2193", Gravity.CENTER_VERTICAL | Gravity.START);
        cancelButton = button(context, "\u2715", Gravity.CENTER_VERTICAL | Gravity.START);
        confirmButton = button(context, "\u2713", Gravity.CENTER_VERTICAL | Gravity.END);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setText("轻触拍照，长按摄像");
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Hidden until startTypeBtnAnimator.
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);

        // An inner listener, so the layout can change its own children before passing events on;
        // events that arrive while no outer listener is set are dropped.
        captureButton.setCaptureListener(new CaptureListener() {
            @Override
            public void takePictures() {
                if (captureListener != null) {
                    captureListener.takePictures();
                }
            }

            @Override
            public void recordShort(long time) {
                if (captureListener != null) {
                    captureListener.recordShort(time);
                }
            }

            @Override
            public void recordStart() {
                // Recording has begun, so only the capture button stays; nothing in this class
                // shows the tip again except setTxetTipVisible.
                returnButton.setVisibility(GONE);
                tipText.setVisibility(GONE);
                if (captureListener != null) {
                    captureListener.recordStart();
                }
            }

            @Override
            public void recordEnd(boolean isRecord, long time) {
                if (captureListener != null) {
                    captureListener.recordEnd(isRecord, time);
                }
            }

            @Override
            public void recordZoom(float zoom) {
                if (captureListener != null) {
                    captureListener.recordZoom(zoom);
                }
            }

            @Override
            public void recordError() {
                if (captureListener != null) {
                    captureListener.recordError();
                }
            }

            @Override
            public void recordReset() {
                if (captureListener != null) {
                    captureListener.recordReset();
                }
            }
        });
        returnButton.setOnClickListener(v -> {
            if (returnListener != null) {
                returnListener.onReturn();
            }
        });
        cancelButton.setOnClickListener(v -> {
            try {
                // The layout resets only when cancel returns true; an exception from the listener
                // is printed and leaves cancel and confirm on screen.
                if (typeListener != null && typeListener.cancel()) {
                    resetCaptureLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        confirmButton.setOnClickListener(v -> {
            try {
                // Confirm leaves the buttons as they are; what follows is up to the listener.
                if (typeListener != null) {
                    typeListener.confirm();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setTypeListener(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    public void setReturnListener(ReturnListener returnListener) {
        this.returnListener = returnListener;
    }

    public void setTxetTipVisible(int visibility) {
        tipText.setVisibility(visibility);
    }

    /** Swaps the capture and return buttons for cancel and confirm, sliding them apart. */
    public void startTypeBtnAnimator() {
        captureButton.setVisibility(GONE);
        returnButton.setVisibility(GONE);
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
        // Each button starts 60dp toward the middle, cancel to the right and confirm to the left,
        // and slides out to its place over 200 ms.
        cancelButton.setTranslationX(dp(60));
        confirmButton.setTranslationX(-dp(60));
        cancelButton.animate().translationX(0).setDuration(200).start();
        confirmButton.animate().translationX(0).setDuration(200).start();
    }

    /** Back to the capture button after a cancel. */
    public void resetCaptureLayout() {
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
        captureButton.setVisibility(VISIBLE);
        // The tip is not shown again here.
        returnButton.setVisibility(VISIBLE);
    }

    private TextView button(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(dp(60), dp(60), gravity);
        // Only the margin on the gravity side takes effect: return and cancel sit 32dp in from the
        // start edge, and confirm 32dp in from the end edge.
        params.leftMargin = params.rightMargin = dp(32);
        addView(view, params);
        return view;
    }

    private int dp(int value) {
        // Truncates toward zero: 60dp at density 1.33 is 79.8, which gives 79 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
