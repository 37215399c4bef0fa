/*
 * Picks a calendar-book label from the device brand, read from Build.BRAND and lowercased, and on
 * two brands from whether the account's display name contains "birthday". A null or empty name, or
 * any unlisted brand, gives the generic system label.
 */
package com.dortefen.mis.schedule.util

import android.os.Build
import java.util.Locale

class ScheduleUtil {
    companion object {
        fun bookName(displayName: String?): String {
            if (displayName == null ||displayName.length==0){
                return "系统日历本"
            }

            // Locale.ROOT keeps the lowercasing the same on every device locale, so "Contact
            // Birthdays" becomes "contact birthdays" and matches the "birthday" check.
            val source = displayName.lowercase(Locale.ROOT)
            return when (brand()) {
                "huawei" -> {
                    if (source.contains("birthday")) "联系人生日" else "华为日历本"
                }
                "xiaomi" -> {
                    "小米日历本"
                }
                "oppo" -> {
                    "OPPO日历本"
                }
                "vivo" -> {
                    "VIVO日历本"
                }
                "honor" -> {
                    if (source.contains("birthday")) "联系人生日" else "荣耀日历本"
                }
                else -> {
                    "系统日历本"
                }
            }
        }

        private fun brand() :String{
            val BRAND: String = Build.BRAND
            return BRAND.lowercase(Locale.ROOT)
        }

    }
}
