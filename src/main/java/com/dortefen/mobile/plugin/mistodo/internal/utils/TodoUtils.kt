package com.dortefen.mobile.plugin.mistodo.internal.utils

import android.os.Handler
import android.os.Looper
import com.dortefen.mobile.lib.log.MisLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TodoUtils {

    private const val tag: String = "TodoUtils"
    /**
     * Created once when the object is first used and bound to the main Looper, so posted blocks
     * run on the UI thread no matter which thread posts them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnUI(run: () -> Unit) {
        // The block is posted even when the caller is already on the main thread, so it runs after
        // the current message has finished rather than inline.
        mainHandler.post {
            run()
        }
    }

    @JvmStatic
    fun runOnUIDelayed(delayMillis: Long, run: () -> Unit) {
        // The delay counts from the moment of posting, and a zero or negative delay runs as soon
        // as the queue reaches the block.
        mainHandler.postDelayed({
            run()
        }, delayMillis)
    }

    /**
     * 截止时间
     */
    fun deadlineTimeLong2String(l: Long): String {
        // Cases are checked in order: same day gives 今天, next day gives 明天, same year gives
        // MM月dd日(weekday), and anything else gives the full date with the year. For example, a
        // deadline five days ahead in the same year at 09:05 gives "MM月dd日(weekday) 09:05 截止".
        val curCalendar = Calendar.getInstance()
        curCalendar.timeInMillis = System.currentTimeMillis()
        val curYear = curCalendar.get(Calendar.YEAR)
        val deadlineCalendar = Calendar.getInstance()
        deadlineCalendar.timeInMillis = l
        val deadlineYear = deadlineCalendar.get(Calendar.YEAR)

        val builder = StringBuilder()
        if (isSameDay(deadlineCalendar, curCalendar)) {
            builder.append("今天")
        } else {
            // "明天" is also checked across the year boundary, so a deadline on Jan 1 seen on Dec 31
            // is labelled tomorrow. Past days are never labelled and show a date.
            val nextDayCalendar = curCalendar.clone() as Calendar
            nextDayCalendar.add(Calendar.DATE, 1)
            if (deadlineYear == curYear || isSameDay(deadlineCalendar, nextDayCalendar)) {
                // This moves curCalendar itself forward to tomorrow, so from here on it no longer
                // holds the current time.
                curCalendar.add(Calendar.DATE, 1)
                if (isSameDay(deadlineCalendar, curCalendar)) {
                    builder.append("明天")
                } else {
                    builder.append(SimpleDateFormat("MM月dd日", Locale.getDefault()).format(deadlineCalendar.timeInMillis))
                    builder.append("(")
                    builder.append(deadlineCalendar.getWeek())
                    builder.append(")")
                }
            } else {
                // This branch is reached for deadlines in another year that are not tomorrow,
                // including deadlines in past years.
                builder.append(SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(deadlineCalendar.timeInMillis))
                builder.append("(")
                builder.append(deadlineCalendar.getWeek())
                builder.append(")")
            }
        }
        // The time of day is appended in every branch, for example "今天 14:30 截止".
        builder.append(SimpleDateFormat(" HH:mm", Locale.getDefault()).format(deadlineCalendar.timeInMillis))
        builder.append(" 截止")
        return builder.toString()
    }

    /**
     * @param cal1 时间1
     * @param cal2 时间2
     * @return boolean true 代表日期相同
     */
    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        if (cal1 == null || cal2 == null) {
            MisLog.d(tag, "isSameDay , The date must not be null")
            return false
        }
        // Only year, month and day of month are compared, each in its Calendar's own time zone, so
        // 00:01 and 23:59 of the same day match.
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.MONTH] == cal2[Calendar.MONTH] && cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
    }

    fun string2Long(time: String?, def: Long = 0L): Long {
        var result = def
        // An empty string returns def right away, and null skips the parse and also returns def.
        if (time != null && time.isEmpty()) {
            return result
        }
        if (time != null) {
            try {
                // Blank, non-numeric or out-of-range text such as "12a" throws
                // NumberFormatException, which is logged, and def is returned.
                result = time.toLong()
            } catch (e: Exception) {
                MisLog.e(tag, e)
            }
        }
        return result
    }
}
