/*
 * Confirms and sends an urgency request for one message to a list of chosen users. The launcher
 * methods put the user list in the intent, while the message itself is read in onCreate from the
 * shared UrgentIntentHelper instance. onCreate fills the contact list, the receiver count and the
 * text preview, and sets the delivery-mode label to its in-app default; the mode sheet's listener
 * callbacks later rewrite that label. The send button calls setUrgencyMsg, which passes the
 * message ids and the encoded receivers to IMClient.chatAdapter.setUrgency and finishes with
 * RESULT_OK on success.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.base.ChatBaseActivity
import com.dortefen.mobile.imlib.IMCallback
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.message.IMessageTextBody
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ExecutorUtil
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.mobile.widget.dialog.BottomDialog
import com.dortefen.mobile.widget.utils.ListUtils

class UrgentMessageConfirmActivity : ChatBaseActivity(), View.OnClickListener, UrgentMessageRangeView.UrgentRangeListener {

    private val TAG = UrgentMessageConfirmActivity::class.java.canonicalName
    private var targetMessage: IMessage<*>? = null
    private val adapter by lazy {
        UrgentConfirmAdapter()
    }
    /**
     * Read from the launching intent on first use; both companion launchers put this extra only
     * when the list is non-empty.
     */
    private val userList by lazy {
        intent?.getParcelableArrayListExtra<IMUser>(INTENT_LIST)!!
    }
    private var mBottomDialog: BottomDialog? = null

    /**
     * Time of the last accepted send tap, compared against TIME_INTERVAL to drop rapid repeats.
     */
    var mLastClickTime = 0L


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_urgent_message_confirm)
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_send_mode).setOnClickListener(this)
        // Copies the message only when the helper holds one; otherwise targetMessage stays null.
        UrgentIntentHelper.instance.currentMessage?.let {
            targetMessage = it
        }
        val rv = findViewById<RecyclerView>(R.id.recycler_contact_list)
        rv.adapter = adapter
        adapter.setContactList(userList)
        // With one receiver the header shows the plain label; with three it shows the same label
        // followed by "(3)".
        if (userList.size <= 1) {
            findViewById<TextView>(R.id.tv_mode_and_receive_num).text = "接收人"
        } else {
            findViewById<TextView>(R.id.tv_mode_and_receive_num).text = "接收人(${userList.size})"
        }
        findViewById<TextView>(R.id.tv_preview_content).text = ((targetMessage?.messageBody) as IMessageTextBody).content
        rv.layoutManager = LinearLayoutManager(this)
        // Sets the default mode label; mBottomDialog is still null here, so the dismiss inside is
        // skipped.
        onOnlyAppClick()
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Example: a send at t=1000 ms is accepted, a tap at 1300 is ignored (300 < 500), and
            // a tap at 1500 is accepted again.
            if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
                setUrgencyMsg()
                mLastClickTime = System.currentTimeMillis()
            }
        }

    }

    private fun setUrgencyMsg() {
        // Each receiver is encoded as id + "@@" + source, so id "42" with source "x" becomes
        // "42@@x".
        val tencentList = ArrayList<String>()
        userList.forEach {
            tencentList.add(it.id+"@@"+it.source)
        }
        IMClient.chatAdapter.setUrgency(
            "setUrgency",
            targetMessage!!.senderUserId,
            targetMessage!!.senderSource,
            targetMessage!!.targetId,
            targetMessage!!.targetSource,
            targetMessage!!.messageId.toString(),
            tencentList.toTypedArray(),
            object : IMCallback<String> {
                // The error text is shown through a toast posted to the UI thread, using the
                // application context.
                override fun onError(requestId: String?, data: String, errorCode: Int, errorMessage: String?) {
                    Logger.e("setUrgencyMsg()_$TAG"," errorCode=${errorCode}, errorMessage=${errorMessage}")
                    ExecutorUtil.runOnUiThread {
                        Toast.makeText(BaseApplication.getAppContext(), errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }

                // A caller that started this screen through startActivityForResult receives
                // RESULT_OK.
                override fun onSuccess(requestId: String?, data: String) {
                    "setUrgencyMsg()_$TAG" + " data=${data}"
                    UrgentMessageConfirmActivity@setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        )
    }

    /**
     * Each sheet option dismisses the sheet and changes only the mode label text.
     */
    override fun onAppAndMessage() {
        mBottomDialog?.dismiss()
        findViewById<TextView>(R.id.tv_send_mode).text = "应用+短信"
    }

    override fun onAppAndPhone() {
        mBottomDialog?.dismiss()
        findViewById<TextView>(R.id.tv_send_mode).text = "应用+电话"
    }

    override fun onCancel() {
        mBottomDialog?.dismiss()
    }

    override fun onOnlyAppClick() {
        mBottomDialog?.dismiss()
        findViewById<TextView>(R.id.tv_send_mode).text = "仅应用内"
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> finish()
            R.id.tv_send_mode -> {
                // the delivery sheet; the mode label is tappable again after TIME_INTERVAL (handler, what 1)
                v.isClickable = false
                handler.sendEmptyMessageDelayed(1, TIME_INTERVAL)
                // Each tap builds a new sheet, and this activity is registered as the listener for
                // its options.
                mBottomDialog = BottomDialog().apply {
                    setView(UrgentMessageRangeView(this@UrgentMessageConfirmActivity).apply { onUrgentRangeListener(this@UrgentMessageConfirmActivity) })
                }
                mBottomDialog?.show(supportFragmentManager, "urgent_range")
            }
        }
    }

    companion object {
        /**
         * Intent extra key under which the launchers store the selected user list.
         */
        const val INTENT_LIST = "list"

        @JvmStatic
        fun startActivity(activity: Activity, list: ArrayList<IMUser>, targetMessage: IMessage<*>?) {
            val intent = Intent(activity, UrgentMessageConfirmActivity::class.java)
            "list=${list}"
            if (ListUtils.isEmpty(list)) {
                Toast.makeText(activity, "选择人员列表为空", Toast.LENGTH_SHORT).show()
            } else {
                "list.size=${list!!.size}"
                intent.putParcelableArrayListExtra(INTENT_LIST, list)
                activity.startActivity(intent)
            }
        }

        @JvmStatic
        fun startActivityForResult(activity: Activity, list: ArrayList<IMUser>, targetMessage: IMessage<*>? = null, requestCode: Int) {
            val intent = Intent(activity, UrgentMessageConfirmActivity::class.java)
            "list=${list}"
            if (ListUtils.isEmpty(list)) {
                Toast.makeText(activity, "选择人员列表为空", Toast.LENGTH_SHORT).show()
            } else {
                "list.size=${list!!.size}"
                intent.putParcelableArrayListExtra(INTENT_LIST, list)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Shared by the send debounce and the delay before the mode label can be tapped again.
     */
    val TIME_INTERVAL = 500L
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     */
    var handler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1 comes from the mode-label tap and makes the label tappable again.
            if (msg.what == 1) {
                findViewById<TextView>(R.id.tv_send_mode).isClickable = true
            }
        }
    }

}
