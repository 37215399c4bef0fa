/*
 * Shows the schedule main screen. It applies the shared style before the base onCreate, inflates a
 * layout that holds a fragment container, and then puts a ScheduleMainFragment into that container
 * with one committed transaction.
 */
package com.dortefen.mis.schedule.ui.main.test

import android.os.Bundle
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.ui.main.ScheduleMainFragment
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity

@Route(path = "mis://schedule/calender")
class ScheduleActivity : BaseActivity()  {



    override fun onCreate(savedInstanceState: Bundle?) {
//        设置公共样式
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_schedule)
        //添加fragment
        initFragment()


    }

    private fun initFragment() {
        val fragment  = ScheduleMainFragment()
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Replace swaps out any fragment the container already holds.
        transaction.replace(R.id.mScheduleFragmentContainer,fragment)
        transaction.commit()
    }

}
