/*
 * Shows the details of a service account conversation and offers three switches: pin, mute and
 * frequent contact. onCreate sets the layout, looks up the conversation service through the
 * router, centres the toolbar title, and then runs initData and initListener in that order.
 * initData resolves the conversation, hands the pin and mute switches to ChatDetailHelper, and
 * asks the presenter for account and user data. The presenter's results arrive through the View
 * methods showServiceAccountInfo, setContactSwitchState, setContactSwitchFailState and
 * showErrorMessage. Every user toggle goes through onCheckedChanged, while changes made in code go
 * through setSwitchState so they do not trigger that path.
 */
package com.dortefen.mobile.imkit.chat.detail.serviceaccount

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.base.ChatBaseActivity
import com.dortefen.mobile.imkit.chat.ChatUtil
import com.dortefen.mobile.imkit.chat.detail.ChatDetailHelper
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imlib.image.ImageLoader
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.imlib.model.serviceaccount.ServiceAccountInfo
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.im.IConversationService
import com.dortefen.mobile.widget.RoundImageView

@Route(path = "mis://im/serviceaccount/detail")
class ServiceAccountDetailActivity : ChatBaseActivity(), ServiceAccountDetailContract.View,
    CompoundButton.OnCheckedChangeListener {

    private val TAG = ServiceAccountDetailActivity::class.java.name
    /**
     * Created in initData and null until then, so every call on it uses a safe call.
     */
    private var presenter: ServiceAccountDetailPresenter? = null

    private var conversation: IConversation? = null
    /**
     * First taken from the intent extra, then overwritten in initData with the resolved
     * conversation's own targetId.
     */
    private var targetId: String? = null
    private var chatDetailHelper: ChatDetailHelper? = null
    /**
     * Stays null when the router finds no provider, and then the send-message click only closes
     * the screen.
     */
    private var iConversationService: IConversationService? = null

    override fun setPresenter(presenter: ServiceAccountDetailContract.Presenter?) {

    }

    /**
     * Must run after setContentView, because it looks up the switches by id.
     */
    private fun initData() {
        conversation = ConManager.getInstance().currentConversation
        presenter = ServiceAccountDetailPresenter(this)
        // An intent targetId replaces the current conversation, even when the lookup for it
        // returns null.
        if (intent != null && !intent.getStringExtra("targetId").isNullOrEmpty()) {
            conversation = ConManager.getInstance().findConversationById(intent.getStringExtra("targetId"))
            targetId = intent.getStringExtra("targetId")
        }

        // Falls back to a new conversation built from a bare user that has only an id and a
        // source. The source and type numbers are passed through unchanged.
        if (conversation == null) {
            val user = IMUser()
            user.id = targetId
            user.source = 10031597
            conversation = ChatUtil.createConversation(user, 1)
        }

        // Re-read so the requests below use the id of the conversation actually shown, not the raw
        // extra.
        targetId = conversation?.targetId
        chatDetailHelper = ChatDetailHelper(conversation)
        chatDetailHelper?.setSwitch(
            findViewById(R.id.service_account_detail_top_switch_button),
            findViewById(R.id.service_account_detail_shield_switch_button),
            this
        )

        // These go through setSwitchState, so showing the stored pin or mute state does not call
        // back into setTopConversation or setMuteConversation.
        setSwitchState(findViewById(R.id.service_account_detail_top_switch_button), conversation!!.isTop)
        setSwitchState(findViewById(R.id.service_account_detail_shield_switch_button), conversation!!.isShield)

        // With no id, neither request is sent, and the detail views and contact switch keep their
        // layout defaults.
        if (!targetId.isNullOrEmpty()) {
            presenter?.getServiceAccountInfo(targetId)
            presenter?.getUserInfo(targetId)
        }
    }

    private fun initListener() {
        // Passes the conversation's fromUser under the key "IMUser" to open a single chat.
        // finish() then runs whether or not the service was found.
        findViewById<RelativeLayout>(R.id.service_detail_send_msg_layout).setOnClickListener {
            if (iConversationService != null) {
                val bundle = Bundle()
                bundle.putParcelable("IMUser", conversation?.fromUser)
                iConversationService?.createSingleConversationAndGo(this, bundle)
            }
            finish()
        }
        // The contact switch gets its listener here. setSwitchState also reattaches the same
        // listener after every update made in code.
        findViewById<Switch>(R.id.service_account_detail_set_common_contact_switch_button).setOnCheckedChangeListener(this)
    }

    override fun setContactSwitchState(inAddressBook: Boolean) {
        setSwitchState(findViewById(R.id.service_account_detail_set_common_contact_switch_button), inAddressBook)
    }

    /**
     * Reverts the user's toggle: if the switch shows on after a failed add, it is set back to off.
     * Because this goes through setSwitchState, cancelFrequentContact is not triggered.
     */
    override fun setContactSwitchFailState() {
        setSwitchState(findViewById(R.id.service_account_detail_set_common_contact_switch_button), !findViewById<Switch>(R.id.service_account_detail_set_common_contact_switch_button).isChecked)
    }

    /**
     * The listener is detached while the state is set. Otherwise a change made in code would reach
     * onCheckedChanged and send a request as if the user had toggled it. The listener is then
     * reattached on whichever switch is passed in.
     */
    private fun setSwitchState(topSwitchBtn: Switch, state: Boolean) {
        topSwitchBtn.setOnCheckedChangeListener(null)
        topSwitchBtn.isChecked = state
        topSwitchBtn.setOnCheckedChangeListener(this)
    }

    override fun showErrorMessage(errorMessage: String?) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    private fun addFrequentContact(targetId: String?) {
        presenter?.addFrequentContact(targetId)
    }

    private fun cancelFrequentContact(targetId: String?) {
        presenter?.cancelFrequentContact(targetId)
    }

    /**
     * Dispatches by view id. A null button, or an unknown id, matches no branch and does nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.service_account_detail_top_switch_button -> chatDetailHelper?.run {
                setTopConversation(isChecked, this@ServiceAccountDetailActivity)
            }

            R.id.service_account_detail_shield_switch_button -> chatDetailHelper?.run {
                setMuteConversation(isChecked)
            }

            // Uses the targetId resolved in initData.
            R.id.service_account_detail_set_common_contact_switch_button -> if (isChecked) {
                addFrequentContact(targetId)
            } else {
                cancelFrequentContact(targetId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_account_detail)

        // The cast is to a nullable type, so a null result from navigation stays null.
        iConversationService = Router.build("/mis/im/conversation")
            .navigation(BaseApplication.getAppContext()) as IConversationService?

        val toolbar: ViewGroup? = ActivityUtils.initToolbar(this)
        val childCount = toolbar?.childCount
        var titleTextView: TextView? = null

        // Scans the toolbar's children for the title and the navigation button.
        if (childCount != null && childCount > 0) {
            for (i in 0 until childCount) {
                val view = toolbar?.getChildAt(i)
                // At layout time, the lambda sets the title's right padding to the button's width,
                // balancing the button on the left so the text looks centred. The lambda reads
                // titleTextView only when it runs, so it also sees a title found later in this
                // loop.
                if (view is ImageButton) {
                    // keep the centred title clear of the navigation button
                    view.addOnLayoutChangeListener(View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                        titleTextView?.setPadding(0, 0, view.width, 0)
                    })
                }
                // The first TextView is taken as the title. The break means any ImageButton after
                // it gets no layout listener.
                if (view is TextView) {
                    titleTextView = view
                    titleTextView.gravity = Gravity.CENTER
                    titleTextView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    break
                }
            }
        }

        supportActionBar?.setTitle(R.string.service_account_detail)

        // initData must come first, because the click handler set in initListener reads
        // conversation.
        initData()
        initListener()
    }

    /**
     * Custom rows are appended to the description container without clearing it. Each call
     * therefore adds rows after any that are already there.
     */
    override fun showServiceAccountInfo(serviceAccountInfo: ServiceAccountInfo) {
        val baseInfo = serviceAccountInfo.baseInfo
        if (baseInfo != null) {
            ImageLoader.loadOfficialAvatarImage(
                this,
                baseInfo.portraituri,
                findViewById<RoundImageView>(R.id.image_detail_head)
            )
            // The tag is loaded as an image into the badge view, and an empty tag hides the badge.
            if (TextUtils.isEmpty(baseInfo.tag)) {
                findViewById<ImageView>(R.id.iv_official).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_official).visibility = View.VISIBLE
                ImageLoader.loadOfficialAvatarImage(
                    this,
                    baseInfo.tag,
                    findViewById<ImageView>(R.id.iv_official)
                )
            }

            findViewById<TextView>(R.id.text_view_detail_name).setText(baseInfo.name)

            // When the type is empty, the name view keeps whatever text the layout gave it.
            if (!TextUtils.isEmpty(baseInfo.getsType())) {
                findViewById<TextView>(R.id.text_view_detail_oa_name).setText(baseInfo.getsType())
            }
        }

        val customInfo = serviceAccountInfo.customInfo
        if (customInfo != null) {
            val texts = customInfo.texts
            // A null or empty list adds no rows.
            if (texts != null && texts.size > 0) {
                var keyView: TextView
                var valueView: TextView?
                for (textInfo in customInfo.texts) {
                    // Each entry becomes one row in a new LinearLayout, which is horizontal by
                    // default. The row holds the key label, if present, then the value, if
                    // present.
                    val vayer = LinearLayout(this)

                    val key = textInfo.key
                    val value = textInfo.value
                    if(!TextUtils.isEmpty(key)) {
                        keyView = TextView(this)
                        keyView.setTextSize(14f)
                        keyView.setTextColor(resources.getColor(R.color.color_888888))
                        keyView.setText(key)

                        // A fixed 60 dp key width, plus a 16 dp gap, lines up the values across
                        // rows.
                        val params = RelativeLayout.LayoutParams(SizeUtils.dp2px(this, 60f),ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.rightMargin = SizeUtils.dp2px(this,16f)
                        vayer.addView(keyView, params)
                    }

                    // Reset on each pass so a row without a value does not reuse the previous
                    // row's view.
                    valueView = null
                    if(!TextUtils.isEmpty(value)){
                        valueView = TextView(this)
                        valueView.setTextSize(14f)
                        valueView.setTextColor(resources.getColor(R.color.color_333333))
                        valueView.setText(value)
                        vayer.addView(valueView)
                    }

                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Adds 4 dp above each row.
                    params.topMargin = SizeUtils.dp2px(this,4f)
                    findViewById<LinearLayout>(R.id.layout_service_account_desc).addView(vayer, params)
                }

            }
        }

    }

}
