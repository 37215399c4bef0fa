// Stand-in for MisClickableSpan of the app's fork of the emojicon library (the served
// io.github.rockerhieu:emojicon:1.4.1 lacks it), written from its callers in imkit and mistodo.
package io.github.rockerhieu.textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** The span over the shown text of one mis label: tapping it tells the MisTextView's listener. */
public class MisClickableSpan extends ClickableSpan {

    public final String key;
    public final String content;
    public final int type;
    private final int color;
    private final boolean clickable;

    public MisClickableSpan(String key, String content, int type, int color, boolean clickable) {
        this.key = key;
        this.content = content;
        this.type = type;
        this.color = color;
        this.clickable = clickable;
    }

    @Override
    public void onClick(View widget) {
        if (clickable && widget instanceof MisTextView && ((MisTextView) widget).getTextClickListener() != null) {
            ((MisTextView) widget).getTextClickListener().onTextClick(key, content, type);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
