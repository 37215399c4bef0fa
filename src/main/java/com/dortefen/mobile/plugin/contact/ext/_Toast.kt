/*
 * Lets RecyclerView adapters show a short toast, from text or a string resource id, using the
 * application context rather than any view's context.
 */
package com.dortefen.mobile.plugin.contact.ext

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.base.app.BaseApplication

fun RecyclerView.Adapter<RecyclerView.ViewHolder>.showToast(text: String) {
    Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show()
}

fun RecyclerView.Adapter<RecyclerView.ViewHolder>.showToast(text: Int) {
    Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show()
}
