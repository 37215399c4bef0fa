/*
 * Lets the user pick people from a chat group's members and returns the picks to the caller.
 * onCreate sets up the toolbar and list first, then initData reads the earlier selection from the
 * intent. initData then asks the group member service, found by route, for the members, with this
 * activity as the callback. onResultOk parses the JSON member list, marks members whose bspId was
 * already chosen, and hands them to the adapter, while onResultError shows a toast. Tapping the
 * menu's select action returns the adapter's selected list with RESULT_OK.
 */
package com.dortefen.mis.schedule.ui.show

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.OtherPersonBean
import com.dortefen.mis.schedule.ui.show.adapter.SelectPersonAdapter
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.im.IGroupMemberService
import kotlinx.android.synthetic.main.schedule_activity_select_person.*
import org.json.JSONObject

class SelectPersonActivity : BaseActivity(), IRouterResult<Bundle> {

    /**
     * Holds the ids the caller passed in. It is set before the member request is sent and is only
     * used to preselect rows.
     */
    private var selectedList: ArrayList<String> = ArrayList()

    private val adapter = SelectPersonAdapter()

    private fun initData() {
        val service = Router.build("mis://chat/group/member")
            .navigation(BaseApplication.getAppContext()) as IGroupMemberService?

        selectedList = intent.getStringArrayListExtra("selectedMember") ?: ArrayList()

        val chatType: String = intent.getStringExtra("chatType")
        val groupId: String = intent.getStringExtra("groupId")

        val bundle = Bundle()
        bundle.putString("groupId", groupId)
        bundle.putString("chatType", chatType)

        // If routing yields no service, no request is made and the list stays empty.
        service?.getGroupMemberList(bundle, this)
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        toolbar.setNavigationOnClickListener { finish() }
        personList.layoutManager = LinearLayoutManager(this)
        personList.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
//        设置公共样式
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_select_person)
        initView()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.schedule_select_menu, menu)
        // The listener goes on the item's action view, so the item's own click handling is not
        // what returns the result.
        val actionView = menu!!.findItem(R.id.action_select)!!.actionView
        actionView.setOnClickListener {
            val intent = Intent()
            intent.putParcelableArrayListExtra("selectedMember", adapter.getSelectedList())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResultError(errorJson: String?) {
        // A non-empty error body must be JSON with an errorMessage key. A null or empty body falls
        // back to the default message.
        val msg = if (errorJson != null && errorJson.isNotEmpty()) JSONObject(errorJson).getString("errorMessage") else "获取联系人失败"
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onResultOk(result: Bundle?) {
        result?.let {
            // A bundle with no memberList ends the handler and leaves the adapter unchanged.
            val memberList = it.getString("memberList") ?: return
            val listType = object : TypeToken<ArrayList<OtherPersonBean>>(){}.type
            val list: ArrayList<OtherPersonBean> = GSonHelper.getGSon().fromJson<ArrayList<OtherPersonBean>>(memberList, listType)
            // The count is every parsed member, not the number selected.
            personSize.text = String.format(getString(R.string.schedule_select_person), list.size)
            // For example, selectedList [a, c] and members a, b, c mark a and c as selected. The
            // inner loop stops at the first match.
            list.forEach{ inner ->
                for (outer in selectedList) {
                    if (inner.bspId == outer) {
                        inner.selected = true
                        break
                    }
                }
            }
            adapter.setPersonList(list)
        }
    }
}
