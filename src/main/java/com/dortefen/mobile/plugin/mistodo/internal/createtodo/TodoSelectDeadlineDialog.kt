/*
 * Bottom dialog for choosing a deadline time on two cyclic wheels: hours 00 to 23, and minutes in
 * quarter-hour steps. bindView starts each wheel at the constructor values. Scrolling keeps hour
 * and min up to date, and confirm passes the current pair to the callback, then dismisses.
 * Dismissing by any path clears the callback, so it cannot run after the dialog is closed.
 */
package com.dortefen.mobile.plugin.mistodo.internal.createtodo

import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager

import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.format2String
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2Int

import me.devilsen.dialog.bottom.BaseBottomDialog

/**
 * 描述: 选择完成时限dialog
 */
class TodoSelectDeadlineDialog(
    hour: Int,
    min: Int,
    callback: ((Int, Int) -> Unit)?
) :
    BaseBottomDialog() {

    companion object {
        fun show(fragmentManager: FragmentManager, hour: Int, min: Int, callback: (Int, Int) -> Unit) {
            TodoSelectDeadlineDialog(hour, min, callback).show(fragmentManager)
        }
    }

    /**
     * Mutable copies of the constructor values; the wheel listeners overwrite them, and confirm
     * reads them back.
     */
    private var hour: Int = hour
    private var min: Int = min
    private var callback: ((Int, Int) -> Unit)? = callback

    private val deadlineHour = listOf(
        "00",
        "01",
        "02",
        "03",
        "04",
        "05",
        "06",
        "07",
        "08",
        "09",
        "10",
        "11",
        "12",
        "13",
        "14",
        "15",
        "16",
        "17",
        "18",
        "19",
        "20",
        "21",
        "22",
        "23"
    )
    /**
     * Only four minute choices exist, so a time picked here always has minutes of 0, 15, 30 or 45.
     */
    private val deadlineMin = listOf("00", "15", "30", "45")

    private lateinit var hourView: WheelView
    private lateinit var minView: WheelView


    private fun setViewListener(rootView: View, @IdRes viewID: Int, clickListener: View.OnClickListener) {
        rootView.findViewById<View>(viewID).setOnClickListener(clickListener)
    }

    override fun bindView(rootView: View) {
        hourView = rootView.findViewById(R.id.deadlineDialogWheelHourView)
        hourView.isCyclic = true
        hourView.adapter = HourWheelAdapter()
        // The start index comes from the zero-padded label. Hour 7 gives "07", which is index 7. A
        // minute not in deadlineMin, such as 10, gives indexOf -1.
        hourView.currentItem = deadlineHour.indexOf(hour.format2String("%02d"))
        hourView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Parses the label back to a number, so index 9 ("09") sets hour to 9.
                hour = deadlineHour[index].safe2Int()
            }
        })
        minView = rootView.findViewById(R.id.deadlineDialogWheelMinView)
        minView.isCyclic = true
        minView.adapter = MinWheelAdapter()
        minView.currentItem = deadlineMin.indexOf(min.format2String("%02d"))
        minView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                min = deadlineMin[index].safe2Int()
            }
        })
        setViewListener(rootView, R.id.deadlineDialogClose, View.OnClickListener {
            dismiss()
        })
        // Uses the last values the listeners stored; if no wheel was moved, these are the
        // constructor values.
        setViewListener(rootView, R.id.deadlineDialogConfirm, View.OnClickListener {
            callback?.invoke(hour, min)
            dismiss()
        })

    }

    /**
     * Clearing the callback after super.dismiss means a close or confirm never triggers it again.
     */
    override fun dismiss() {
        super.dismiss()
        callback = null
    }

    override fun getLayoutRes(): Int {
        return R.layout.todo_dialog_layout_deadline
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both adapters read the same lists the listeners index into, so a selected index always maps
     * to the label that was shown.
     */
    inner class HourWheelAdapter : WheelAdapter<String> {
        override fun getItemsCount(): Int {
            return deadlineHour.count()
        }

        override fun getItem(index: Int): String {
            return deadlineHour[index]
        }

        override fun indexOf(o: String): Int {
            return deadlineHour.indexOf(o)
        }
    }

    inner class MinWheelAdapter : WheelAdapter<String> {
        override fun getItemsCount(): Int {
            return deadlineMin.count()
        }

        override fun getItem(index: Int): String {
            return deadlineMin[index]
        }

        override fun indexOf(o: String): Int {
            return deadlineMin.indexOf(o)
        }
    }
}
