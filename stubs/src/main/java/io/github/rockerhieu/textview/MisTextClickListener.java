// Stand-in for MisTextClickListener of the app's fork of the emojicon library (the served
// io.github.rockerhieu:emojicon:1.4.1 lacks it), written from its callers in imkit.
package io.github.rockerhieu.textview;

/** Told of a tap on a mis label of a MisTextView: its id, its shown text and its type. */
public interface MisTextClickListener {
    void onTextClick(String key, String content, int type);
}
