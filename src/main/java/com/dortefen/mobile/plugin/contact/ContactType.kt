/*
 * Limits annotated Ints to PERSON, DEPARTMENT, GROUP or SEARCH, checked at source level.
 */
package com.dortefen.mobile.plugin.contact

import androidx.annotation.IntDef

@IntDef(DEPARTMENT, GROUP, SEARCH, PERSON)
@Retention(AnnotationRetention.SOURCE)
annotation class ContactType
