/*
 * Shows a tip text above a full-width slide bar inside a CaptchaDialog and turns a finished slide
 * into a captcha check. The slide listener keeps the latest progress value, sends an
 * "onSlideStart" event when a drag begins, and on release passes the covered share of the bar
 * width and the track-point count to dialog.checkCaptcha. The remaining CaptchaHandler callbacks
 * update the tip and the bar: startVerify sets the prompt, showSuccess and onFinish show the
 * outcome, reset clears the progress, and destroy detaches the listener.
 */
package com.dortefen.xxzl.vcode.view;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.xxzl.vcode.CaptchaDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-dialog captcha: slide the bar to the end. When the finger lifts, the share of the track
 * covered and the number of track points go to the server.
 */
public class SlideCaptchaView extends CaptchaHandler {

    /**
     * Given by the caller and returned unchanged by getLevel.
     */
    private final int level;
    private final SlideButton slideButton;
    private final TextView tip;
    /**
     * Last value reported by onProgressChanged; at release it is divided by the button width, so
     * progress 300 on a 600-wide bar gives a ratio of 0.5.
     */
    private int progress;

    public SlideCaptchaView(CaptchaDialog dialog, int level) {
        super(dialog);
        this.level = level;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        tip = new TextView(getContext());
        column.addView(tip);
        slideButton = new SlideButton(getContext());
        // LayoutParams sizes are in pixels, so the bar is 120 px high at any screen density.
        column.addView(slideButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        addView(column);
        slideButton.setOnSlideBarChangeListener(new SlideButton.OnSlideBarChangeListener() {
            @Override
            public void onProgressChanged(SlideButton button, int value, boolean fromUser) {
                progress = value;
            }

            @Override
            public void onSlideStart(SlideButton button) {
                sendEvent("onSlideStart", null);
            }

            @Override
            public void onSlideStop(SlideButton button) {
                // A width of 0 or less, as before layout, sends ratio 0 instead of dividing by it;
                // for example, progress 450 on a 600-wide bar sends 0.75.
                submit(button.getWidth() <= 0 ? 0 : (double) progress / button.getWidth(), button.getTrack().size());
            }
        });
    }

    void submit(double ratio, int points) {
        try {
            // The body is one JSON text such as {"ratio":0.75,"points":12}.
            dialog.checkCaptcha(new JSONObject().put("ratio", ratio).put("points", points).toString());
        } catch (JSONException e) {
            // JSONObject.put throws only for NaN or infinite doubles; in that case the trace is
            // printed and no check is sent.
            e.printStackTrace();
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void startVerify(JSONObject options, String lang) {
        tip.setText(options.optString("tip"));
        slideButton.setText(options.optString("tip"));
    }

    @Override
    public void showSuccess(boolean success, String successText) {
        // The bar is marked successful with a fixed true; the success flag reaches the bar only
        // through onFinish.
        slideButton.setSuccess(true);
        tip.setText(successText);
    }

    @Override
    public void onFinish(boolean success, String failReason) {
        slideButton.setSuccess(success);
        tip.setText(failReason);
    }

    @Override
    public void reset() {
        // Zeroing progress keeps a value from the last attempt out of the next submit if the bar
        // is released without a new progress change.
        progress = 0;
        slideButton.reset();
    }

    @Override
    public void destroy() {
        // Detaches this handler's callbacks, so later slides no longer reach sendEvent or
        // checkCaptcha through it.
        slideButton.setOnSlideBarChangeListener(null);
    }
}
