/*
 * Shows a list of remind-time choices, marks the chosen one, and returns it to the caller. `show`
 * starts the screen with the current value and registers a callback. `onCreate` reads that value
 * into `remindTime` and `curSelectIndex`. Row taps update both fields, and `updateView` shows only
 * the check image at that index. Confirm passes a map keyed "remindTime" back to the callback and
 * closes the screen.
 */
package com.dortefen.mobile.plugin.mistodo.internal.createtodo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeString
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity

import kotlin.LazyThreadSafetyMode

class TodoSelectRemindActivity: TodoBasActivity() {
  companion object {
    fun show(context: Context?, remindTime: String, callback: (String) -> Unit) {
      // With a null context nothing starts, so the callback is never called.
      if (context == null) {
        return
      }
      val intent = Intent(context, TodoSelectRemindActivity::class.java)
      intent.putExtra("remindTime", remindTime)
      // The lambda expects the result map to hold a String under "remindTime", which is the key
      // the confirm handler sends.
      addCallback(intent) { callback.invoke(it["remindTime"] as String) }
      context.startActivity(intent)
    }
  }
  /**
   * A row's position in this list is the value it stands for, so `remindContainerView` and
   * `remindSelectView` must follow the same order.
   */
  private val remindData = listOf("", "5", "15", "30", "60", "120", "1440", "2880", "4320")
  private var remindTime: String = "30"
  private var curSelectIndex  = 0
  private val remindContainerView: ArrayList<FrameLayout> by lazy(LazyThreadSafetyMode.NONE) {
    // The list follows this order, not numeric id order, so `remind2` sits at index 5 and maps to
    // `remindData[5]`.
    arrayListOf(
        findViewById(R.id.remind1),
        findViewById(R.id.remind3),
        findViewById(R.id.remind4),
        findViewById(R.id.remind5),
        findViewById(R.id.remind6),
        findViewById(R.id.remind2),
        findViewById(R.id.remind7),
        findViewById(R.id.remind8),
        findViewById(R.id.remind9)
    )
  }
  private val remindSelectView: ArrayList<ImageView> by lazy(LazyThreadSafetyMode.NONE) {
    arrayListOf(
        findViewById(R.id.remindSelect1),
        findViewById(R.id.remindSelect3),
        findViewById(R.id.remindSelect4),
        findViewById(R.id.remindSelect5),
        findViewById(R.id.remindSelect6),
        findViewById(R.id.remindSelect2),
        findViewById(R.id.remindSelect7),
        findViewById(R.id.remindSelect8),
        findViewById(R.id.remindSelect9)
    )
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.todo_layout_remind)
    initData()
    initView()
  }

  private fun initData() {
    remindTime = intent.getSafeString("remindTime", "30")
    // For example, "30" gives index 3. A value not in `remindData` gives -1, so no check image
    // shows until a row is tapped.
    curSelectIndex = remindData.indexOf(remindTime)
  }

  private fun initView() {
    findViewById<ImageView>(R.id.topBarBack).onClickListener { finish() }
    findViewById<TextView>(R.id.topBarConfirm).onClickListener {
      // If no row was tapped, this sends back the value read from the intent, even when it is not
      // in `remindData`.
      callBack(hashMapOf("remindTime" to remindTime))
      finish()
    }
    remindContainerView.forEachIndexed { index, frameLayout ->
      frameLayout.tag = index
      frameLayout.setOnClickListener {
        curSelectIndex = it.tag as Int
        remindTime = remindData[curSelectIndex]
        updateView()
      }
    }
    // Runs once so the starting selection is marked before any tap.
    updateView()
  }

  private fun updateView() {
    remindSelectView.forEachIndexed { index, imageView ->
      if (curSelectIndex == index) {
        imageView.show()
      } else {
        imageView.hide()
      }
    }
  }
}
