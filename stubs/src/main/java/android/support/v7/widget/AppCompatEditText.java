// Stand-in for the support library's AppCompatEditText, the base class of the served emojicon
// 1.4.1's EmojiconEditText. The app's Android build maps the old support classes to AndroidX
// (Jetifier); this build has no such step, so the old name is the AndroidX class.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatEditText extends androidx.appcompat.widget.AppCompatEditText {

    public AppCompatEditText(Context context) {
        super(context);
    }

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
