// Stand-in for MisTextView of the app's fork of the emojicon library (the served
// io.github.rockerhieu:emojicon:1.4.1 lacks it). Written from its callers in the search part:
// an emoji text view that keeps the colours given for keywords and names.
package io.github.rockerhieu.textview;

import android.content.Context;
import android.util.AttributeSet;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class MisTextView extends EmojiconTextView {
    private int keywordColor;
    private int nameColor;

    public MisTextView(Context context) {
        super(context);
    }

    public MisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour resource for highlighted keywords. */
    public void setKeywordColor(int colorRes) {
        keywordColor = colorRes;
    }

    /** Colour resource for names. */
    public void setNameColor(int colorRes) {
        nameColor = colorRes;
    }
}
