/*
 * Serializable type with no fields or methods of its own.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.model;

import java.io.Serializable;

public class ReplyDataBean implements Serializable {
}
