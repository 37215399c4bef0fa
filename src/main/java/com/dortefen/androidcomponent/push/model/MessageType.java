/*
 * Marker for message-type int fields; it is kept only in source and is discarded on compilation.
 */
package com.dortefen.androidcomponent.push.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MessageType {
}
