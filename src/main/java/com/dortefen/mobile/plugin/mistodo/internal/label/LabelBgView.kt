/*
 * Lays out colour swatches in a flowing grid and tracks which one is selected. The init block sets
 * item and line spacing so that six 36-unit circles fit across the screen width after 24 units of
 * margin on each side. `setAllLabelBGData` builds one oval `ImageView` per label.
 * `initLabelBgView` then marks the swatch whose `themeColor` matches, and on each tap it moves the
 * mark and reports that label.
 */
package com.dortefen.mobile.plugin.mistodo.internal.label

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.material.internal.FlowLayout
import com.dortefen.mobile.base.common.utils.ScreenUtils
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp

/**
 * `FlowLayout` comes from Material's internal package, which is restricted API; this annotation
 * silences the warning for it.
 */
@SuppressLint("RestrictedApi")
class LabelBgView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

  private val allLabelBGData = arrayListOf<TodoLabel>()
  private val allLabelBgView = arrayListOf<ImageView>()
  var selectImageView: ImageView? = null

  init {
    val colorSize = 36.toDp().toInt()
    val itemMargin =
      ((ScreenUtils.getScreenWidth(context) - 24.toDp() * 2 - colorSize * 6) / 5).toInt()
    super.setItemSpacing(itemMargin)
    super.setLineSpacing(itemMargin)
  }

  /**
   * `setAllLabelBGData` must run first, because each label's view is looked up by the same index.
   * If several labels share the colour, all of them get the mark, but only the last one is kept in
   * `selectImageView`.
   */
  fun initLabelBgView(label: TodoLabel, callback: (TodoLabel) -> Unit) {
    allLabelBGData.forEachIndexed { index, todoLabel ->
      val imageView = allLabelBgView[index]
      if (label.themeColor == todoLabel.themeColor) {
        selectImageView = imageView
        imageView.setImageResource(R.mipmap.todo_edit_label_select_bg)
      } else {
        imageView.setImageResource(0)
      }
      imageView.setOnClickListener {
        // Clears the previous mark before setting the new one, so only one swatch stays marked
        // after a tap.
        selectImageView?.setImageResource(0)
        imageView.setImageResource(R.mipmap.todo_edit_label_select_bg)
        selectImageView = imageView
        callback.invoke(todoLabel)
      }
    }
  }

  fun setAllLabelBGData(colorData: ArrayList<TodoLabel>) {
    allLabelBGData.clear()
    allLabelBGData.addAll(colorData)
    val colorSize = 36.toDp().toInt()
    allLabelBGData.forEachIndexed { _, labelBgData ->
      val imageView = ImageView(context)
      imageView.layoutParams = ViewGroup.LayoutParams(colorSize, colorSize)
      val bg = GradientDrawable()
      bg.shape = GradientDrawable.OVAL
      bg.cornerRadius = colorSize.toFloat()
      // `Color.parseColor` throws `IllegalArgumentException` if `themeColor` is not a colour
      // string it can parse.
      bg.setColor(Color.parseColor(labelBgData.themeColor))
      imageView.background = bg
      this.addView(imageView)
      allLabelBgView.add(imageView)
    }
  }
}
