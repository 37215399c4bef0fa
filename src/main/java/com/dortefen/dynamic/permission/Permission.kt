package com.dortefen.dynamic.permission

import android.Manifest

/**
 * A group of runtime permissions asked for together; each group is one object, so a request
 * lists groups and the manager flattens them into permission strings.
 */
sealed class Permission(vararg val permissions: String) {
    object CAMERA : Permission(Manifest.permission.CAMERA)
    object LOCATION : Permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    object LOCATION_FINE : Permission(Manifest.permission.ACCESS_FINE_LOCATION)
    object STORAGE : Permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    object READ_STORAGE : Permission(Manifest.permission.READ_EXTERNAL_STORAGE)
    object WRITE_STORAGE : Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    object MICAROPHONE : Permission(Manifest.permission.RECORD_AUDIO)
    object RECORDVIDEO : Permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    object PHONE : Permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)
    object CONTACTS : Permission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    object SMS : Permission(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS)

    companion object {
        /** The group a single permission string belongs to, null when none holds it. */
        @JvmStatic
        fun from(permission: String): Permission? =
            listOf(CAMERA, LOCATION, STORAGE, MICAROPHONE, PHONE, CONTACTS, SMS)
                .firstOrNull { permission in it.permissions }
    }
}
