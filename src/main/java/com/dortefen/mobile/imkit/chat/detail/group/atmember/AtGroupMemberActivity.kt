/*
 * Lets the user pick group members to mention, either one member (returned at once) or several in
 * a multi-select mode, and hands the picks back to the caller through setResult under
 * "extra_im_user". Members load asynchronously through IMClient.groupAdapter into callBack, which
 * sorts them, drops the current user and puts a synthetic "allPeople" entry first. The member list
 * adapter (adapter) and the horizontal strip of picks (atSelectedAdapter) share one selection
 * list: every change reassigns adapter.selectUserList to atSelectedAdapter.userList. Search
 * filters the loaded list locally, and SelectUserEditActivity can replace the selection wholesale.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.base.ChatBaseActivity
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imkit.unit.UserHelper
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.mobile.plugin.contact.transfer.PinyinComparator

import java.util.Collections

import kotlinx.android.synthetic.main.activity_group_at_member.*

class AtGroupMemberActivity : ChatBaseActivity() {

    lateinit var adapter: AtGroupMemberAdapter
    // Holds the full member list; callBack replaces this reference with the server result, so the
    // adapter starts on an empty list until the first load.
    private var mList = ArrayList<IMUser>()
    // Reused for every search; cleared before each filter pass so results never accumulate.
    private var searchUsers = ArrayList<IMUser>()
    // Initial backing list for the selected strip; onActivityResult later swaps in a new list.
    private var mSelectedList = ArrayList<IMUser>()
    lateinit var atSelectedAdapter: AtGroupMemberSelectedAdapter
    lateinit var pinyinComparator: PinyinComparator
    private var targetId = ""
    // Request code matched in onActivityResult to tell the edit screen's result from any other.
    private val REQUEST_CODE_EDIT = 10001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.activity_bottom_top_enter, 0)
        setContentView(R.layout.activity_group_at_member)
        initView()
        initData()
    }

    private fun initData() {
        // The !! throws at creation if the caller did not supply "extra_target_id".
        targetId = intent.getStringExtra("extra_target_id")!!
        invalidateOptionsMenu()
        getMembers()
    }

    private fun initView() {
        pinyinComparator = PinyinComparator()
        group_member_at_rv.layoutManager = LinearLayoutManager(this)
        adapter = AtGroupMemberAdapter(mList, object : AtGroupMemberAdapter.OnRecyclerViewListener{
                // isBatchSelected is passed by the adapter and decides whether a tap toggles
                // membership in the selection or ends the screen at once.
                override fun onItemClick(bean: IMUser, isBatchSelected:Boolean) {
                    if (isBatchSelected){
                        atSelectedAdapter.addOrRemoveUser(bean)
                        // Confirm stays non-clickable while nothing is picked; with picks, the
                        // label carries the count, e.g. three picks gives "确定(3)".
                        if (atSelectedAdapter.userList.size == 0){
                            at_selected_rl.visibility = View.GONE
                            title_select_tv.text = "确定"
                            title_select_tv.isClickable = false
                            title_select_tv.setTextColor(Color.parseColor("#A8ACB3"))
                        }else{
                            at_selected_rl.visibility = View.VISIBLE
                            title_select_tv.text = "确定(" + atSelectedAdapter.userList.size + ")"
                            title_select_tv.isClickable = true
                            title_select_tv.setTextColor(Color.parseColor("#1564FF"))
                        }
                        // Kotlin assigns the reference, so both adapters read the same list and
                        // the member rows can show their checked state.
                        adapter.selectUserList = atSelectedAdapter.userList
                        adapter.notifyDataSetChanged()
                        at_selected_rv.scrollToPosition(atSelectedAdapter.itemCount - 1)
                    }else{
                        // Single mode still returns a list, with one element, so the caller reads
                        // the same extra type in both modes.
                        val list = ArrayList<IMUser>()
                        list.add(bean)
                        val intent = Intent()
                        intent.putExtra("extra_im_user", list)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
        })
        group_member_at_rv.adapter = adapter
        at_selected_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        atSelectedAdapter = AtGroupMemberSelectedAdapter(mSelectedList, object : OnClickListener{
            override fun onItemClick(user: IMUser) {
                // Removing a chip here unchecks that member in the main list too, through the
                // shared list reassigned below.
                atSelectedAdapter.userList.remove(user)
                atSelectedAdapter.notifyDataSetChanged()
                if (atSelectedAdapter.userList.size == 0){
                    at_selected_rl.visibility = View.GONE
                    title_select_tv.text = "确定"
                    title_select_tv.isClickable = false
                    title_select_tv.setTextColor(Color.parseColor("#A8ACB3"))
                }else{
                    title_select_tv.text = "确定(" + atSelectedAdapter.userList.size + ")"
                    title_select_tv.isClickable = true
                    title_select_tv.setTextColor(Color.parseColor("#1564FF"))
                }
                adapter.selectUserList = atSelectedAdapter.userList
                adapter.notifyDataSetChanged()
            }
        })
        at_selected_rv.adapter = atSelectedAdapter
        // First tap switches to multi-select with confirm disabled until a pick is made; once in
        // that mode a tap returns the whole selection.
        title_select_tv.setOnClickListener {
            if (!adapter.isBatchSelected){
                title_cancel_tv.text = "取消"
                title_select_tv.text = "确定"
                title_select_tv.isClickable = false
                title_select_tv.setTextColor(Color.parseColor("#A8ACB3"))
                adapter.isBatchSelected = true
                adapter.notifyDataSetChanged()
            }else{
                val intent = Intent()
                intent.putExtra("extra_im_user", atSelectedAdapter.userList)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        title_cancel_tv.setOnClickListener {
            // In multi-select this button cancels: it restores the title labels, clears the
            // adapter's batch state and empties the shared selection; outside that mode it closes
            // the screen.
            if (adapter.isBatchSelected){
                title_cancel_tv.text = "关闭"
                title_select_tv.text = "多选"
                title_select_tv.isClickable = true
                title_select_tv.setTextColor(Color.parseColor("#1b1c1e"))
                adapter.resetBatchSelect()
                atSelectedAdapter.userList.clear()
                atSelectedAdapter.notifyDataSetChanged()
                at_selected_rl.visibility = View.GONE
            }else{
                finish()
            }
        }
        at_search_edit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped before matching, so "a b" searches for "ab"; emptying the
                // field reloads from the server instead of restoring a cached list.
                if (s.toString() != ""){
                    searchUser(s.toString().replace(" ",""))
                    at_search_clear_btn.visibility = View.VISIBLE
                }else{
                    getMembers()
                    at_search_clear_btn.visibility = View.GONE
                }
            }

        })
        at_search_clear_btn.setOnClickListener {
            at_search_edit.setText("")
            getMembers()
        }
        at_selected_jump_iv.setOnClickListener {
            // Sends the current picks to the edit screen; its result comes back through
            // onActivityResult with REQUEST_CODE_EDIT.
            val intent = Intent(this, SelectUserEditActivity::class.java)
            intent.putExtra("userList", atSelectedAdapter.userList)
            startActivityForResult(intent, REQUEST_CODE_EDIT)
        }
    }

    private fun getMembers() {
        // The loading view is shown before the conversation check, and the request is sent only
        // when a current conversation exists.
        setLoadingViewVisibility(true)
        val conversation = ConManager.getInstance().getCurrentConversation()
        if (conversation != null){
            IMClient.groupAdapter.getGroupMember("getMembersList","tag",conversation,callBack)
        }
    }

    private fun removeSelf(){
        var id = UserHelper.getInstance().getCurrentUser().id;
        // The range is fixed before the loop starts, so the break right after removeAt is needed:
        // continuing would shift later indices and read past the shortened list. Only the first
        // matching id is removed.
        for(i in 0..mList.size - 1){
            val user = mList.get(i)
            if (id == user.id ){
                mList.removeAt(i)
                break;
            }
        }
    }

    // Dispatches on the request ID string, so one callback object serves the member load and the
    // "kickGroupMember" and "changeGroupMaster" results.
    val callBack: IRequestUICallBack = object : IRequestUICallBack() {

        override fun onUIThreadSuccess(requestID: String, result: Any, extra: java.util.HashMap<*, *>?) {
            setLoadingViewVisibility(false)
            if (requestID == "getMembersList"){
                mList = result as ArrayList<IMUser>
                if (mList.size > 0){
                    group_member_at_rv.visibility = View.VISIBLE
                    group_member_at_empty.visibility = View.GONE
                    // Order matters: sorting first, then removing self, then inserting "allPeople"
                    // at index 0 keeps that entry at the top. Inserting before the sort would let
                    // the comparator move it.
                    Collections.sort(mList, pinyinComparator)
                    removeSelf()
                    addAllOption()
                    adapter.mList = mList
                    adapter.notifyDataSetChanged()
                }else{
                    group_member_at_rv.visibility = View.GONE
                    group_member_at_empty.visibility = View.VISIBLE
                }
            }else if(requestID == "kickGroupMember"){
                // After a kick, other screens are told through the event bus and the member list
                // is fetched again; after a master change the screen closes instead.
                MyEventBus.getInstance().post("updateGroupChatDetail")
                getMembers()
            }else if(requestID == "changeGroupMaster"){
                MyEventBus.getInstance().post("updateGroupChatDetail")
                finish()
            }
        }

        override fun onUIThreadFail(requestID: String, errorCode: String, errorMsg: String, extra: java.util.HashMap<*, *>?) {
            setLoadingViewVisibility(false)
            if (requestID == "getMembersList"){
                Toast.makeText(this@AtGroupMemberActivity, "获取群成员失败", Toast.LENGTH_SHORT).show()
            }else if(requestID == "kickGroupMember"){
                Toast.makeText(this@AtGroupMemberActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun searchName(keyWord: String, user: IMUser): Boolean {
        // Both names must be non-null, or the member never matches. A match needs a plain
        // case-sensitive substring of either name; for example, "li" matches username "lilei".
        return user.username != null && user.oaname!= null && (user.username!!.contains(keyWord) || user.oaname!!.contains(keyWord))
    }

    private fun searchUser(searchText: String) {
        // Returns without touching the list on empty input; callers strip spaces first, so a query
        // of only spaces ends here.
        if (searchText.length == 0) {
            return
        }
        searchUsers.clear()
        // Filters the last loaded mList, which after a load includes the "allPeople" entry.
        for (i in 0..mList.size -1) {
            if (searchName(searchText, mList.get(i))) {
                searchUsers.add(mList.get(i))
            }
        }
        if (searchUsers.size > 0) {
            group_member_at_rv.visibility = View.VISIBLE
            group_member_at_empty.visibility = View.GONE
            loading.hideAll()
            adapter.mList = searchUsers
            adapter.notifyDataSetChanged()
        }else{
            group_member_at_rv.visibility = View.GONE
            group_member_at_empty.visibility = View.VISIBLE
        }
    }

    private fun setLoadingViewVisibility(visibility: Boolean) {
        if (visibility){
            loading.showLoading()
        }else{
            loading.hideAll()
        }
    }

    // Overridden so every exit path, whether a single pick, confirm, close or kick-free master
    // change, plays the same exit animation.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_top_bottom_exit)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK && data != null){
            // The !! throws if the edit screen returns RESULT_OK without "userList"; its list
            // becomes the new selection.
            val list = data.getParcelableArrayListExtra<IMUser>("userList")!!
            if (list.size == 0){
                at_selected_rl.visibility = View.GONE
                title_select_tv.text = "确定"
                title_select_tv.isClickable = false
                title_select_tv.setTextColor(Color.parseColor("#A8ACB3"))
            }else{
                title_select_tv.text = "确定(" + list.size + ")"
                title_select_tv.isClickable = true
                title_select_tv.setTextColor(Color.parseColor("#1564FF"))
            }
            atSelectedAdapter.userList = list
            atSelectedAdapter.notifyDataSetChanged()
            // The member adapter is pointed at the new list object so checked states follow the
            // edited selection.
            adapter.selectUserList = atSelectedAdapter.userList
            adapter.notifyDataSetChanged()
        }
    }

    //加入所有人选项
    private fun addAllOption() {
        // Built with a fixed id so the caller can tell it apart from real members; it borrows the
        // conversation sender's portrait, and the !! throws if no current conversation exists when
        // this runs.
        val user = IMUser("所有人")
        user.id = "allPeople"
        user.portraituri = ConManager.getInstance().getCurrentConversation()!!.fromUser.portraituri
        mList.add(0, user)
    }
}
