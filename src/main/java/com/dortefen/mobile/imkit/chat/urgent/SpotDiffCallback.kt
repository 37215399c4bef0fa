/*
 * Compares two urgent-message lists for DiffUtil: items match when their msgInfo carries the same
 * messageId, and they are unchanged when equals holds. For old [A,B] and new [B,C], B is matched,
 * A is reported removed and C inserted.
 */
package com.dortefen.mobile.imkit.chat.urgent

import androidx.recyclerview.widget.DiffUtil

import com.dortefen.mobile.imlib.model.message.MisMsgUrgency

class SpotDiffCallback (private val old: List<MisMsgUrgency>, private val aNew: List<MisMsgUrgency> ) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return aNew.size
    }

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        // Throws NullPointerException if either item has a null msgInfo.
        return old[oldPosition].msgInfo!!.messageId ==
                aNew[newPosition].msgInfo!!.messageId
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldConcert = old[oldPosition]
        val newConcert = aNew[newPosition]

        return oldConcert == newConcert
    }

}
