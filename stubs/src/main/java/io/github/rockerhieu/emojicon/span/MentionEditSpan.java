// Stand-in for MentionEditSpan of the app's fork of the emojicon library (the served
// io.github.rockerhieu:emojicon:1.4.1 lacks it), written from its caller in imkit.
package io.github.rockerhieu.emojicon.span;

import android.text.style.ForegroundColorSpan;

/** Colours an @-mention typed into the input. */
public class MentionEditSpan extends ForegroundColorSpan {
    public MentionEditSpan(int color) {
        super(color);
    }
}
