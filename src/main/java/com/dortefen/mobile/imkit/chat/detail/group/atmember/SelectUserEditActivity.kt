/*
 * Lets the user prune a list of selected users and send the result back. The list arrives as the
 * "userList" extra and is shared by reference with SelectUserEditAdapter. The save button returns
 * the adapter's current list under the same key with RESULT_OK. Cancel finishes without setting a
 * result.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.base.ChatBaseActivity
import com.dortefen.mobile.imlib.model.user.IMUser

class SelectUserEditActivity : ChatBaseActivity() {

    var userList = ArrayList<IMUser>()

    private fun initData(){
        userList = intent.getParcelableArrayListExtra<IMUser>("userList")
    }

    private fun initView(){
        findViewById<TextView>(R.id.edit_confirm_tv).text = "保存(${userList.size})"
        findViewById<TextView>(R.id.edit_cancel_tv).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.edit_user_rv).layoutManager = LinearLayoutManager(this)
        // The adapter reports the remaining count after each deletion: 0 shows a bare save label,
        // and 3 shows it with (3).
        val editAdapter = SelectUserEditAdapter(userList){
            if(it == 0){
                findViewById<TextView>(R.id.edit_confirm_tv).text = "保存"
            }else{
                findViewById<TextView>(R.id.edit_confirm_tv).text = "保存(${it})"
            }
        }
        findViewById<RecyclerView>(R.id.edit_user_rv).adapter = editAdapter
        findViewById<TextView>(R.id.edit_confirm_tv).setOnClickListener {
            val intent = Intent()
            intent.putExtra("userList", editAdapter.dataList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_user_edit)
        // initData must run before initView because the adapter is built from userList, and both
        // run after setContentView so the views exist.
        initData()
        initView()

    }
}
