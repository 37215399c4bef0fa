// Stand-in for MisTextView of the app's fork of the emojicon library (the served
// io.github.rockerhieu:emojicon:1.4.1 lacks it). Written from its callers in the search and imkit
// parts: an emoji text view that keeps the colours given for keywords and names, and shows mis
// labels (MisTextHandler) as their text, telling a MisTextClickListener of taps on them.
package io.github.rockerhieu.textview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class MisTextView extends EmojiconTextView {
    private int keywordColor;
    private int nameColor;
    private MisTextHandler misTextHandler;
    private MisTextClickListener textClickListener;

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

    public void setTextClickListener(MisTextClickListener listener) {
        textClickListener = listener;
    }

    public MisTextClickListener getTextClickListener() {
        return textClickListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.toString().contains("<mis")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            if (handler().addClickSpan(true, builder)) {
                setMovementMethod(LinkMovementMethod.getInstance());
            }
            text = builder;
        }
        super.setText(text, type);
    }

    private MisTextHandler handler() {
        // setText runs from TextView's constructor, before the fields are set.
        if (misTextHandler == null) {
            misTextHandler = new MisTextHandler();
        }
        return misTextHandler;
    }
}
