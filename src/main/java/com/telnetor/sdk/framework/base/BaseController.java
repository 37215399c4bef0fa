package com.telnetor.sdk.framework.base;

/** Base of the controllers that drive a payment screen. */
public abstract class BaseController {
}
