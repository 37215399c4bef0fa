/*
 * Builds a dark box in code holding a spinner and a white line of text, centred in a clickable
 * cover that starts GONE. stateToLoading sets the text and shows the cover, stateToNormal hides
 * it, and isLoading reports whether it is visible.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A covering loading panel: a spinner and a line of text while a request runs, gone otherwise.
 */
public class RequestLoadingView extends FrameLayout {

    private final TextView textView;
    private View.OnClickListener buttonListener;

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xCC333333);
        // Padding is given in pixels, so the space around the content looks smaller on denser
        // screens.
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        box.addView(textView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Clickable so taps on the cover are consumed and don't reach the views behind it.
        setClickable(true);
        setVisibility(GONE);
    }

    /** A tap on the panel runs this listener; null makes the panel only block taps. */
    public void setOnButClickListener(View.OnClickListener listener) {
        buttonListener = listener;
        setOnClickListener(listener);
    }

    public void stateToLoading() {
        // The no-argument form clears any earlier text, since it shows an empty line.
        stateToLoading("");
    }

    public void stateToLoading(String text) {
        textView.setText(text);
        setVisibility(VISIBLE);
    }

    public void stateToNormal() {
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }
}
