package com.dortefen.mobile.lockerkit.gesture.utils;

/**
 * Posted on EventBus once the gesture password is saved.
 */
public class GestureGuideEvent {
}
