// Stand-in for the support library's AppCompatTextView, the base class of the served emojicon
// 1.4.1's EmojiconTextView. The app's Android build maps the old support classes to AndroidX
// (Jetifier); this build has no such step, so the old name is the AndroidX class.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatTextView extends androidx.appcompat.widget.AppCompatTextView {

    public AppCompatTextView(Context context) {
        super(context);
    }

    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
