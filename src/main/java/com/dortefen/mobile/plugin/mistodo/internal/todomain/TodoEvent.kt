/*
 * Pairs a mutable string tag with a mutable payload of any type.
 */
package com.dortefen.mobile.plugin.mistodo.internal.todomain

class TodoEvent(var tag: String, var obj: Any)
