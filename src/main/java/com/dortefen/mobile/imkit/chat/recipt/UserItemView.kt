/*
 * Inflates and fills one member row. The row shows a name and portrait, a divider hidden on the
 * last row and a gray band shown only on the first row. A click opens the member's contact info.
 * For urgent messages the row is filled at once from the given user, and then the user is fetched
 * again through SyncUserManager. The callback updates the row only if the view is still bound to
 * the same user object, because a recycled row may have been rebound in the meantime.
 */
package com.dortefen.mobile.imkit.chat.recipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager
import com.dortefen.mobile.imlib.image.ImageLoader
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.contact.ContactInfoManger
import com.dortefen.mobile.widget.CircleImageView

class UserItemView constructor(layoutInflater: LayoutInflater, container: ViewGroup?) {

    // item
    val view: View =
        layoutInflater.inflate(R.layout.chat_group_member_recipt_item, container, false)
    private val tvUserName: TextView = view.findViewById(R.id.tvUsername)
    private val ivPortrait: CircleImageView = view.findViewById(R.id.ivHeader)
    private val dividerView: View = view.findViewById(R.id.divider)
    private val topGrayView: View = view.findViewById(R.id.view_gray) //顶部灰色的view
    /**
     * Holds the last user passed to bind. The fetch callback compares it by identity to drop
     * results for a row that has since been rebound.
     */
    private var boundUser: IMUser? = null

    fun bind(user: IMUser, isLastOne: Boolean, isUrgent: Boolean, position  : Int) {
        boundUser = user

        // Set on every bind, so a recycled view that moves away from position 0 hides the band
        // again.
        if(position == 0){
            topGrayView.visibility = View.VISIBLE
        } else {
            topGrayView.visibility = View.GONE
        }

        //加急消息时重新获取用户信息
        if (isUrgent) {
            // Urgent rows are filled from the given user, then re-fetch the user and refill on
            // success if the row is still bound to that user.
            tvUserName.text = user.username
            ImageLoader.loadImUserImage(user, ivPortrait)
            dividerView.visibility = if (isLastOne) View.GONE else View.VISIBLE
            view.setOnClickListener {
                ContactInfoManger.getInstance().checkContactInfo(BaseApplication.getAppContext(), user)
            }
            SyncUserManager.getInstance().getUser(user.id, object : ISyncUserCallBack() {
                // On failure the callback only logs; the row keeps the values set before the
                // fetch.
                override fun onUIThreadFail(s: String?) {
                    Logger.e("ReciptListFragment", "getUser errorMsg=$s")
                }

                override fun onSuccess(result: IMUser?) {
                    // A null result also keeps the values set before the fetch.
                    result ?: return;
                    if (boundUser !== user) return
                    tvUserName.text = result.username
                    ImageLoader.loadImUserImage(result, ivPortrait)
                    dividerView.visibility = if (isLastOne) View.GONE else View.VISIBLE
                    // The click still opens the originally bound user, not the fetched result.
                    view.setOnClickListener {
                        ContactInfoManger.getInstance().checkContactInfo(BaseApplication.getAppContext(), user)
                    }
                }
            })
        } else {
            tvUserName.text = user.username
            ImageLoader.loadImUserImage(user, ivPortrait)
            dividerView.visibility = if (isLastOne) View.GONE else View.VISIBLE
            view.setOnClickListener {
                ContactInfoManger.getInstance().checkContactInfo(BaseApplication.getAppContext(), user)
            }
        }
    }
}
