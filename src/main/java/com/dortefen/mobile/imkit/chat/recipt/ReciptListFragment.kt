/*
 * Shows one page of members, read or unread, in a RecyclerView. It takes its PageItem from the
 * fragment arguments and its list from the hosting GroupMemberReciptDetailActivity. create stores
 * the item. onAttach reads the item back and casts the host. onViewCreated sets up the list,
 * registers on the event bus and does a first refresh. Bus events either name a page type to
 * reload or report an urgent message as read. Bus registration lasts from onViewCreated until
 * onDestroyView.
 */
package com.dortefen.mobile.imkit.chat.recipt

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.base.app.BaseFragment
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * create writes the PageItem under this argument key and onAttach reads it back, so both must use
 * the same key.
 */
private const val KEY_PAGE_TYPE = "com.dortefen.mobile.imkit.chat.recipt.page.type"

const val PAGE_TYPE_READED = 0
const val PAGE_TYPE_UNREAD = 1

class ReciptListFragment : BaseFragment() {

    private var pageItem: PageItem? = null
    /**
     * Set in onAttach by casting the host, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    lateinit var detailActivity: GroupMemberReciptDetailActivity
    private lateinit var recyclerView: RecyclerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the fragment was built without create; refreshData then throws at pageItem!!.
        pageItem = arguments?.getParcelable(KEY_PAGE_TYPE)
        detailActivity = activity as GroupMemberReciptDetailActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_group_recipt_list, container, false).apply {
            recyclerView = findViewById(R.id.list)
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(detailActivity)
        recyclerView.adapter = UserListAdapter()
        // Paired with unregister in onDestroyView, so events arrive only while the view exists.
        MyEventBus.getInstance().register(this)
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReciveRefreshEvent(event: MyEventBusEvent) {
        // For this event the data must be an Int page type; the cast throws otherwise. Only the
        // page with a matching type reloads: data 1 refreshes just the page whose pageType is 1.
        if (TextUtils.equals(event.type, "update_group_recipt_detail")) {
            val type = event.data as Int
            if (pageItem?.pageType == type) {
                refreshData()
            }
        } else if (TextUtils.equals(event.type, "COMMAND_READ_URGENT_MSG")) {

            // Refreshes only when the urgency's message id equals the id of the activity's current
            // message. With no current message it returns early.
            val misMsgUrgency = event.data as MisMsgUrgency
            if (detailActivity.mIMessage == null) {
                return
            }
            if (misMsgUrgency.msgInfo?.getMessageId() == detailActivity.mIMessage?.getMessageId()) {
                refreshData()
            }
        }
    }

    fun refreshData() {
        // Asks the host for this page's list and reads the urgent flag at the same moment, so both
        // reflect the same state.
        val data = detailActivity.getPageData(pageItem!!.pageType)
        val isUrgent = detailActivity.isUrgent
        // A null result keeps whatever list is already shown; an empty one clears it.
        if (data != null) {
            // Skips the update while the fragment is not added to its activity.
            if (isAdded) {
                (recyclerView.adapter as UserListAdapter).apply {
                    subIsUrgent(isUrgent);
                    submitList(data)
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MyEventBus.getInstance().unregister(this)
    }

    companion object {
        /**
         * Stores the item under KEY_PAGE_TYPE so onAttach can read it back, including after the
         * system recreates the fragment from its arguments.
         */
        fun create(item: PageItem): ReciptListFragment {
            return ReciptListFragment().apply {
                arguments = Bundle(1).apply {
                    putParcelable(KEY_PAGE_TYPE,item)
                }
            }
        }
    }
}
