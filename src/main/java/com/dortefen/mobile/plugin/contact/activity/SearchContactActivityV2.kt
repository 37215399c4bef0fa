/*
 * Searches users by name and lets the user pick from the results, sharing selection state with the
 * rest of the picker through StorageBox. onCreate first stores the locked contacts from the intent
 * into StorageBox, then initView configures the list from StorageBox's locked set, selected
 * contacts and max count. A search action from the keyboard sends a trimmed keyword to
 * ContactRepository, and the reply either fills the list or shows the no-data view. Confirming in
 * the selected bar writes the selection into StorageBox and finishes with RESULT_OK, and onDestroy
 * clears tasks under this screen's TAG.
 */
package com.dortefen.mobile.plugin.contact.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.task.AsyncTaskManager
import com.dortefen.mobile.base.common.utils.KeyboardUtils
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.plugin.contact.ContactRepository
import com.dortefen.mobile.plugin.contact.StorageBox
import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel
import com.dortefen.mobile.plugin.contact.select.R
import com.dortefen.mobile.plugin.contact.widget.listview.ContactListView
import com.dortefen.mobile.plugin.contact.widget.select.AlreadySelectedView
import java.util.HashMap

class SearchContactActivityV2 : BaseActivity(), TextView.OnEditorActionListener {

    companion object {
        val TAG: String = SearchContactActivityV2::class.java.simpleName
        const val REQUEST_SEARCH_CONTACTS = "searchContact"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_activity_search)
        // The activity must be started with extras or this line throws. A missing lockedJson key
        // falls back to an empty string.
        val lockedJson = intent.extras!!.getString("lockedJson", "")
        // Must run before initView, which reads StorageBox.lockedSet to configure the list.
        StorageBox.setLockContacts(lockedJson)
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.searchBackImage).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener(this)
        findViewById<ContactListView>(R.id.searchContactListView).setAlreadySelectedView(findViewById(R.id.searchAlreadySelectedView))
        findViewById<AlreadySelectedView>(R.id.searchAlreadySelectedView).setOnConfirmListener { selected, selectedCounts ->
            Log4Utils.d("contact","搜索界面选取了 ${selectedCounts} 人")
            if (selected.isEmpty()) this@SearchContactActivityV2.finish()
            StorageBox.setSearchContacts(selected)
            setResult(Activity.RESULT_OK)
            this@SearchContactActivityV2.finish()

        }
        findViewById<ContactListView>(R.id.searchContactListView).setLockedContacts(StorageBox.lockedSet)
        findViewById<ContactListView>(R.id.searchContactListView).setLockedContacts(StorageBox.selectedContacts)
        findViewById<ContactListView>(R.id.searchContactListView).setMaxPerson(StorageBox.maxPerson)
        // Registering the list as a lifecycle observer lets it react to this activity's lifecycle
        // events.
        lifecycle.addObserver(findViewById<ContactListView>(R.id.searchContactListView))
    }

    /**
     * Consumes only the search action by returning true, while other editor actions return false
     * and keep their default handling. A keyword of only spaces trims to empty and gets the toast
     * instead of a request.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val s = findViewById<EditText>(R.id.searchEdit).text.toString().trim()
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(this, R.string.contact_enter_search_content, Toast.LENGTH_SHORT).show()
            } else {
                KeyboardUtils.hideSoftInput(this)
                searchContact(s)
            }
            return true
        }
        return false
    }

    private fun searchContact(keyWord: String) {
        // The loading state stays until one of the callbacks below replaces it.
        findViewById<LoadingView>(R.id.searchLoadingView).showLoading()
        ContactRepository.instance.searchUserByName(REQUEST_SEARCH_CONTACTS,
                TAG,
                keyWord, object : IRequestUICallBack() {
            override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
                findViewById<LoadingView>(R.id.searchLoadingView).showNoData()
                // Shows the server's message when there is one, otherwise a fixed fallback text.
                findViewById<LoadingView>(R.id.searchLoadingView).setNoDataTxt(errorMsg ?: "没有数据")
                findViewById<LoadingView>(R.id.searchLoadingView).setBackgroundResource(R.color.white)
            }

            override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
                findViewById<LoadingView>(R.id.searchLoadingView).hideAll()
                val contacts = result as List<ContactPersonModel>
                findViewById<ContactListView>(R.id.searchContactListView).setContactListData(contacts)
                // Each new result set is shown from its first row rather than the previous scroll
                // position.
                findViewById<ContactListView>(R.id.searchContactListView).scrollToHead()
                // An empty result still clears the list above before the no-data view is shown
                // over it.
                if (contacts.isEmpty()) {
                    findViewById<LoadingView>(R.id.searchLoadingView).showNoData()
                    findViewById<LoadingView>(R.id.searchLoadingView).setBackgroundResource(R.color.white)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // TAG is the tag this screen passes with each search request, so tasks registered under it
        // are cleared when the screen is destroyed.
        AsyncTaskManager.getInstance().clearTasksByWholeTag(TAG)
    }
}
