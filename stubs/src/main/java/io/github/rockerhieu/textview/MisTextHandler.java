// Stand-in for MisTextHandler of the app's fork of the emojicon library (the served
// io.github.rockerhieu:emojicon:1.4.1 lacks it), written from its callers in imkit and mistodo.
package io.github.rockerhieu.textview;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mis labels in message text: {@code <mis type="account" id="ID">shown text</mis>}. They are shown
 * as their text only, coloured (and clickable where asked) by type: account 1, mention 2,
 * mention-me 3, any other 0.
 */
public class MisTextHandler {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_MENTION = 2;
    public static final int TYPE_MENTION_ME = 3;

    private static final Pattern LABEL = Pattern.compile("<mis\\s+type=\"([^\"]*)\"\\s+id=\"([^\"]*)\"\\s*>(.*?)</mis>", Pattern.DOTALL);

    private int nameColor = Color.parseColor("#4A87EE");
    private int keywordColor = Color.parseColor("#E65858");

    /** The text with each mis label replaced by its shown text. */
    public static String parseMisLabel(String text) {
        if (text == null) {
            return null;
        }
        return LABEL.matcher(text).replaceAll("$3");
    }

    public static int typeOf(String type) {
        switch (type) {
            case "account":
                return TYPE_ACCOUNT;
            case "mention":
                return TYPE_MENTION;
            case "mention-me":
                return TYPE_MENTION_ME;
            default:
                return TYPE_OTHER;
        }
    }

    public void setColor(int nameColor, int keywordColor, int normalColor) {
        this.nameColor = nameColor;
        this.keywordColor = keywordColor;
    }

    /**
     * Replaces each mis label of the text by its shown text under a MisClickableSpan (coloured as
     * a name; as a keyword when it mentions the reader; tappable when clickable). True when the
     * text had labels.
     */
    public boolean addClickSpan(boolean clickable, Spannable spannable) {
        if (!(spannable instanceof SpannableStringBuilder)) {
            return false;
        }
        SpannableStringBuilder builder = (SpannableStringBuilder) spannable;
        boolean found = false;
        Matcher matcher = LABEL.matcher(builder.toString());
        int shift = 0;
        while (matcher.find()) {
            found = true;
            int type = typeOf(matcher.group(1));
            String content = matcher.group(3);
            int start = matcher.start() - shift;
            builder.replace(start, matcher.end() - shift, content);
            int color = type == TYPE_MENTION_ME ? keywordColor : nameColor;
            builder.setSpan(new MisClickableSpan(matcher.group(2), content, type, color, clickable),
                    start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shift += matcher.end() - matcher.start() - content.length();
        }
        return found;
    }
}
