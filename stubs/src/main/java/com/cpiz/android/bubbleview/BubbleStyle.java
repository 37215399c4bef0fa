// Stand-in for BubbleView (com.cpiz.android:bubbleview, not served): a view drawn as a bubble
// with an arrow. Only the members the web page's score hint uses.
package com.cpiz.android.bubbleview;

public interface BubbleStyle {
    enum ArrowDirection {None, Left, Up, Right, Down}

    void setArrowDirection(ArrowDirection direction);
}
