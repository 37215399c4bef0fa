/*
 * Lets the user pick contacts by walking a department tree. Each navigation step requests that
 * department's contacts through ContactRepository, and one shared callback fills the list view,
 * the department path view and the select-all button. Setup comes from StorageBox.facadeInstance
 * in initData, which runs after initView and clears that instance so it is read once. Confirmation
 * is handed to the caller's OnConfirmListener, whose Callback decides whether the screen closes.
 * Search runs in SearchContactActivityV1, and selections travel both ways through StorageBox.
 */
package com.dortefen.mobile.plugin.contact.activity.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.task.AsyncTaskManager
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.plugin.contact.ContactRepository
import com.dortefen.mobile.plugin.contact.OnConfirmListener
import com.dortefen.mobile.plugin.contact.StorageBox
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV1
import com.dortefen.mobile.plugin.contact.bean.select.ContactGroupModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactListModel
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.contact.widget.ContactLoadingDialog
import com.dortefen.mobile.plugin.contact.widget.listview.ContactListView
import kotlinx.android.synthetic.main.contact_activity_select_main_layout.*

import java.util.HashMap

class SelectContactActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in getContactListFromNet before the response arrives, so the refresh listener and the
     * department click guard use the last requested id even when that request failed.
     */
    private var currentDeptId = ""
    /**
     * Only the first successful response fills the department path view; later responses leave the
     * path as navigation has changed it.
     */
    private var isFirst = true
    private var confirmListener: OnConfirmListener? = null

    /**
     * Shared by every contact request; both branches hide the loading view first and then act only
     * for REQUEST_GET_CONTACTS.
     */
    private val callback = object : IRequestUICallBack() {
        override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
            contactLoading.hideAll()
            // Shows the timeout view on an opaque background with the server message; the refresh
            // listener on contactLoading retries currentDeptId.
            if (requestID == REQUEST_GET_CONTACTS) {
                contactLoading.showTimeOutView()
                contactLoading.setBackgroundResource(R.color.white)
                Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
            contactLoading.hideAll()
            if (requestID == REQUEST_GET_CONTACTS) {
                val model = result as ContactListModel
                contactListView.setContactListData(model.getContactList())
                // Each loaded department starts at the top of the list rather than at the previous
                // scroll offset.
                contactListView.scrollToHead()

                if (isFirst) {
                    isFirst = false
                    departmentList.setData(model.getDepartmentDir())
                }
                // An empty page hides select-all, since nothing can be selected; otherwise its
                // label is synced with the list's current selection state.
                if (model.getContactList().isEmpty()) {
                    //没网络或者没数据
                    contactLoading.showNoData()
                    contactLoading.setBackgroundResource(R.color.white)
                    contactSelectAll.visibility = View.GONE
                } else {
                    setSelectAllText(contactListView.isSelectedAll())
                    contactSelectAll.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        const val REQUEST_GET_CONTACTS = "contactList"
        val TAG = SelectContactActivity::class.java.simpleName
        const val CODE_SELECTED_USERS = 0x00000001
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.contactSelectBack -> popDir()
            R.id.contactSelectClose -> finish()
            // The button's label decides the action: if it reads contact_select_all the tap
            // selects the page, otherwise it deselects it.
            R.id.contactSelectAll -> clickSelectedAll(contactSelectAll.text == getResources().getText(R.string.contact_select_all))
            R.id.createChatSearchView -> {
                // Current selections go to the search screen through StorageBox; its picks return
                // the same way in onActivityResult.
                StorageBox.setSelectedContacts(alreadySelectedList.getSelectedContacts())
                startActivityForResult(Intent(
                        this, SearchContactActivityV1::class.java), CODE_SELECTED_USERS)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_activity_select_main_layout)
        initView()
        initData()
        // 加载顶层部门的联系人
        getContactListFromNet("")

    }
    override fun onDestroy() {
        // Clears tasks started under TAG, the same tag every getContactList call in this screen
        // passes.
        AsyncTaskManager.getInstance().clearTasksByStartTag(TAG)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CODE_SELECTED_USERS -> {
                    // Adds the contacts picked in search, then clears StorageBox's copy so they
                    // are not added a second time.
                    contactListView.addContacts(StorageBox.searchSelectedContacts)
                    StorageBox.clearSearchSelectedContacts()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back climbs one department level instead of leaving; popDir finishes only at the top.
        // repeatCount 0 ignores auto-repeat from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
            popDir()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initData() {


        // Without a facade instance nothing is preset and confirmListener stays null, so confirm
        // taps are ignored.
        val distributeModel = StorageBox.facadeInstance ?: return

        // Preset contacts are both stored as preselected and locked in the list view, but only the
        // group entries among them appear in the already-selected view.
        distributeModel.contacts?.let {

            //预定已选成员
            StorageBox.setPreselectedContacts(it)

            //设置锁定的联系人
            contactListView.setLockedContacts(it)

            //-----------------已选数据

            //遍历成员中的群
            val alreadySelectedGroups = it.filter { it is ContactGroupModel }

            //设置给已选成员
            alreadySelectedList.addContacts(alreadySelectedGroups.toMutableList())
        }

        // 设置最大联系人
        contactListView.setMaxPerson(distributeModel.maxPerson)


        //超过数量提示
        distributeModel.overSelectedNotice?.let {

            StorageBox.overSelectedNotice = it
        }

        distributeModel.confirmListener?.let {

            confirmListener = it
        }

        //处理完成后清空数据，防止内存泄漏
        StorageBox.facadeInstance = null


    }

    private fun initView() {
        contactSelectBack.setOnClickListener(this)
        contactSelectClose.setOnClickListener(this)
        contactSelectAll.setOnClickListener(this)
        createChatSearchView.setOnClickListener(this)
        contactListView.setDepartmentDirView(departmentList)
        contactListView.setAlreadySelectedView(alreadySelectedList)
        contactListView.setOnContactChangeListener(object : ContactListView.OnContactChangeListener {
            override fun onContactChange(parentId: String) {
                getContactListFromNet(parentId)
            }

            override fun onSelectAll(isSelectedAll: Boolean) {
                setSelectAllText(isSelectedAll)
            }
        })
        // Clicking the department already requested does nothing, avoiding a duplicate request.
        departmentList.setDepartmentClickListener { id ->
            if(currentDeptId == id) return@setDepartmentClickListener
            getContactListFromNet(id)
        }
        alreadySelectedList.setOnConfirmListener { selectedContacts, introductions ->
            if (confirmListener == null) return@setOnConfirmListener

            //确认时显示loading
            val loadingDialog = ContactLoadingDialog.Builder(this).create()
            // The dialog stays up until the listener reports back: success dismisses it and closes
            // the screen, failure only dismisses it so the user can confirm again.
            loadingDialog.show()
            loadingDialog.setOnCancelListener {
                //点击返回键取消操作
                AsyncTaskManager.getInstance().clearQueue()
            }
            //数据处理完成后的回调
            confirmListener?.let {

                it.onConfirmClick(selectedContacts,introductions,object : OnConfirmListener.Callback{
                    override fun onSuccess() {
                        Log4Utils.d(TAG,"on success callback")
                        loadingDialog.dismiss()
                        finish()
                    }
                    override fun onFail() {
                        Log4Utils.d(TAG,"on fail callback")
                        loadingDialog.dismiss()
                    }
                })
            }
        }
        contactLoading.setFreshListener {
            getContactListFromNet(currentDeptId)
        }

        lifecycle.addObserver(contactListView)

    }

    /**
     * The loading view is transparent while loading, whereas the error and empty states switch it
     * to white.
     */
    private fun getContactListFromNet(departmentId: String) {
        currentDeptId = departmentId
        contactLoading.showLoading()
        contactLoading.setBackgroundResource(R.color.contact_transparent)
        ContactRepository.instance.getContactList(REQUEST_GET_CONTACTS,
                TAG,departmentId, callback)
    }

    private fun popDir() {
        // popDir returns the entry to load next; an empty parentidpath marks the top level, where
        // back closes the screen instead of requesting.
        val popModel = departmentList.popDir()
        if (popModel.parentidpath.isEmpty()) {
            finish()
        } else {
            getContactListFromNet(popModel.parentidpath)
        }

    }

    private fun clickSelectedAll(isSelectAll: Boolean) {
        if (isSelectAll) {
            // The label switches to deselect only when addCurrentPageAllContact returns true; on
            // false the button still offers select-all.
            if(contactListView.addCurrentPageAllContact()){
                setSelectAllText(true)
            }
        } else {
            contactListView.removeCurrentPageAllContact()
            setSelectAllText(false)
        }
    }

    /**
     * The label doubles as state: onClick compares it with contact_select_all to choose between
     * selecting and deselecting.
     */
    private fun setSelectAllText(isSelectedAll: Boolean) {
        if(isSelectedAll){
            contactSelectAll.setText(R.string.contact_deselect_all)
        }else{
            contactSelectAll.setText(R.string.contact_select_all)
        }
    }

}
