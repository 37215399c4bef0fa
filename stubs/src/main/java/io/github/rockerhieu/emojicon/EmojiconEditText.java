// Stand-in for the app's emojicon fork's EmojiconEditText (the served emojicon 1.4.1 has the class
// but not the fork's setSpecialChar): an edit box that draws emoji as images (the served
// EmojiconHandler), and with a special char set, a backspace on the end mark (\u0003) of a
// mention ("<special>@name\u0003", as InputHelper writes it) removes the whole mention.
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;

public class EmojiconEditText extends android.support.v7.widget.AppCompatEditText {

    private static final char MENTION_END = '\u0003';

    private int emojiconSize;
    private boolean useSystemDefault;
    private char specialChar;
    private String lastText = "";

    public EmojiconEditText(Context context) {
        this(context, null);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emojiconSize = (int) getTextSize();
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    public void setSpecialChar(char specialChar) {
        this.specialChar = specialChar;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String before = lastText == null ? "" : lastText;
        lastText = text.toString();
        if (specialChar != 0 && lengthBefore == 1 && lengthAfter == 0 && start < before.length()
                && before.charAt(start) == MENTION_END) {
            int begin = before.lastIndexOf(specialChar, start);
            if (begin >= 0 && getText() != null) {
                getText().delete(begin, start);
                return;
            }
        }
        if (getText() != null && emojiconSize > 0) {
            EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize, 1, (int) getTextSize(), useSystemDefault);
        }
    }
}
