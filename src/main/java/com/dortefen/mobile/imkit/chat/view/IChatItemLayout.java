/*
 * Layout contract for a chat item's bubble: background resource, inner padding, outer margins and
 * a margin adjustment step.
 */
package com.dortefen.mobile.imkit.chat.view;

public interface IChatItemLayout {
    void setBackGround(int resId);

    void setBubblePadding(int padding);

    void setBubbleMagin(int left, int top, int right, int bottom);
    void adjustBubbleMargin();
}
