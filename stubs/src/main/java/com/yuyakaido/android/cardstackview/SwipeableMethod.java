/* Stand-in for CardStackView 2.x (com.yuyakaido.android:card-stack-view, not served): written from the app's callers. */
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual, Automatic, Manual, None
}
