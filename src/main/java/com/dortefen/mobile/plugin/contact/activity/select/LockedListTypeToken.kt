/*
 * Gson type token for parsing the locked-id JSON array into strings.
 */
package com.dortefen.mobile.plugin.contact.activity.select

import com.google.gson.reflect.TypeToken

internal class LockedListTypeToken : TypeToken<List<String?>?>()
