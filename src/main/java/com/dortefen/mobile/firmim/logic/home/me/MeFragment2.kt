/*
 * Renders the signed-in user's personal page: name, department, work and leave day counts, a
 * points balance that can be masked, an avatar, an honour badge and a grid of service apps.
 * MePresenter2, created in initView, supplies data back through showUseInfo, setServiceApp,
 * showAvatar and showHonourAuth, which the fragment requests whenever it becomes visible. Clicks
 * are debounced and routed to web pages, router paths or activities, mostly with an analytics
 * event. onViewCreated must run setListener, initView and initData in that order before these
 * callbacks or clicks can use the typeface, adapter, presenter or signing key.
 */
package com.dortefen.mobile.firmim.logic.home.me

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.BaseFragment
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.firmim.R
import com.dortefen.mobile.firmim.WebViewCenter
import com.dortefen.mobile.firmim.appcenter.AppCheckManager
import com.dortefen.mobile.firmim.logic.home.me.adapter.ServiceAdapter
import com.dortefen.mobile.firmim.logic.setting.FeedbackActivity
import com.dortefen.mobile.imkit.unit.UserHelper
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.contact.ContactInfoManger
import com.dortefen.mobile.plugin.contact.bean.AppHonourAuthModel
import com.dortefen.mobile.plugin.weblib.MsKey
import com.dortefen.mobile.plugin.weblib.utils.utils
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper
import com.dortefen.mobile.pluginappcenter.model.AppModel
import kotlinx.android.synthetic.main.fragment_home_me2.*
import org.json.JSONException
import org.json.JSONObject

class MeFragment2 : BaseFragment(), View.OnClickListener, ServiceAdapter.OnServiceClickListener, MeContract2.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Latest user pushed by the presenter; click handlers read it, so it is stored even while the
     * view is not yet built.
     */
    private var mUser: IMUser? = null
    /**
     * Set once in onViewCreated; showUseInfo skips all rendering until it is true.
     */
    private var isViewCreated: Boolean = false
    private var presenter : MeContract2.Presenter? = null
    private lateinit var mTypeface: Typeface
    private lateinit var mServiceAdapter: ServiceAdapter

    /**
     * The key and the three strings below are filled from shared preferences by initData and used
     * by getUrl to sign the points page link.
     */
    private lateinit var key: MsKey
    private lateinit var aes: String
    private lateinit var token: String
    private lateinit var name: String
    private var isHeadquarters: Boolean = false

    /**
     * Owned copy of the service list; setServiceApp replaces its contents and hands it to the
     * adapter.
     */
    private val mList = ArrayList<AppModel>()
    private val clientType = "mobile"
    /**
     * Time in milliseconds of the last accepted click, used by onClick to drop rapid repeats.
     */
    private var lastTimeSnap = 0L
    private val turnHolidayUrl: String
    private val yearHolidayUrl: String
    private val balanceUrl: String
    private val pointsUrl: String
    private val qrcodeUrl: String

    companion object {
        const val PERSIONAL = "个人中心"
        /**
         * Preference key for the masked or visible points balance; initView reads the same key as
         * a literal string.
         */
        const val SHOW_MONEY = "show.money"
    }

    /**
     * Reports the user's id, position, gender, location and department as custom analytics
     * properties. If a put throws, the error is printed and the partly filled object is still
     * reported.
     */
    private fun analysisUser(user: IMUser) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("user_id", user.id)
            jsonObject.put("user_position_id", user.dutyId)
            jsonObject.put("user_position_name", user.dutyName)
            jsonObject.put("user_gender", user.gender)
            jsonObject.put("user_location", user.position)
            jsonObject.put("user_department_id", user.departId)
            jsonObject.put("user_department_name", user.departFullname)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalysisCenter.reportCustomProperty(context, jsonObject)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showUseInfo(UserHelper.getInstance().currentUser)
    }

    private fun getUrl(url: String): String? {
        val urlParam = utils.getUrlParameter(url, key, name, clientType, "")
        val index = url.indexOf("?")
        var request = url
        if (index > -1) {
            request = url.substring(0, index)
        }
        return "$request?$urlParam"

    }

    /**
     * Chooses one of two URL sets depending on whether AppConstant.NetConfig.IP equals a fixed
     * value. Each branch must assign all five vals.
     */
    init {
        if (AppConstant.NetConfig.IP == "http://api.test.example") {
            turnHolidayUrl = "https://bpm.test.example/process/index#/formrender?origin=apply&processKey=gGJXttQGSl&businessGroupId=3"
            yearHolidayUrl = "https://bpm.test.example/process/index#/formrender?origin=apply&processKey=gGJXttQGSl&businessGroupId=3"
            balanceUrl = "http://admin.points.test.example/voucher/balance/list"
            pointsUrl = "http://admin.points.test.example/points/balance/list"
            qrcodeUrl = "http://points.test.example/pointspay/qrcode"
        } else {
            turnHolidayUrl = "https://bpm.corp.example/process/index#/formrender?origin=apply&processKey=HRVacationNew&businessGroupId=2"
            yearHolidayUrl = "https://bpm.corp.example/process/index#/formrender?origin=apply&processKey=HRVacationNew&businessGroupId=2"
            balanceUrl = "https://benefits.corp.example/voucher/balance/list"
            pointsUrl = "https://benefits.corp.example/points/balance/list"
            qrcodeUrl = "https://points.corp.example/pointspay/qrcode"
        }


    }
    /**
     * Reads the stored secret, token and login name, defaulting to empty strings, and builds the
     * MsKey with BaseRequest.time. It also caches the current user's headquarters flag, which
     * gates the three day-count clicks.
     */
    private fun initData() {
        val instance = SpHelper.getInstance(BaseApplication.getAppContext())
        aes = instance.getString("sec", "")
        token = instance.getString("token", "")
        name = instance.getString("loginName", "")
        key = MsKey(token, BaseRequest.time, aes)
        isHeadquarters = UserHelper.getInstance().currentUser.isHeadquarters


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_me2, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        setListener()
        initView()
        initData()
    }

    /**
     * Registers this fragment for every clickable view and for the wallet switch. Because it runs
     * before initView, the isChecked assignment there can already trigger onCheckedChanged.
     */
    private fun setListener() {
        qrCode.setOnClickListener(this)
        cardView.setOnClickListener(this)
        jifenNum.setOnClickListener(this)

        workDaysLayout.setOnClickListener(this)
        yearDaysLayout.setOnClickListener(this)
        resetDaysLayout.setOnClickListener(this)

        showWallet.setOnCheckedChangeListener(this)
        myHonour.setOnClickListener(this)

        layout_toolbar_search.findViewById<ImageButton>(R.id.menuOpinion).setOnClickListener(this)
        layout_toolbar_search.findViewById<ImageButton>(R.id.menuSetting).setOnClickListener(this)
        iv_me_ecard.setOnClickListener(this)
    }

    /**
     * A null typeface or text leaves that property of the view unchanged.
     */
    private fun setText(view: TextView, typeface: Typeface?, text: String?) {
        typeface?.run { view.typeface = this }
        text?.run { view.text = this }
    }

    /**
     * Shows the user's magicPoint in the number font when the preference is on, or "--" if no user
     * has arrived yet. When it is off, it shows "***" and passes a null typeface, so the view
     * keeps whatever font it had. mTypeface must already be loaded.
     */
    private fun showMoney() {
        val show = SpHelper.getInstance().getBoolean(SHOW_MONEY, true)
        if (show == true) {
            if (mUser != null) {
                setText(jifenNum, mTypeface, mUser?.magicPoint)

            } else {
                setText(jifenNum, mTypeface, "--")
            }
        } else if (show == false) {
            setText(jifenNum, null, "***")
        }
    }

    /**
     * Loads the number font before setting showWallet.isChecked, since that assignment may call
     * onCheckedChanged and then showMoney, which reads mTypeface. Service apps are laid out in a
     * four-column grid, and the presenter is created here.
     */
    fun initView() {
        val toolbar = layout_toolbar_search as Toolbar
        toolbar.setTitle(R.string.me)
        ActivityUtils.initToolbarBack(activity as AppCompatActivity, toolbar)
        mTypeface = Typeface.createFromAsset(requireContext().assets, "don58-Regular.ttf")
        val booleanSpHelper = SpHelper.getInstance().getBoolean("show.money", true)
        showWallet.isChecked = booleanSpHelper
        jifenNum.typeface = mTypeface
        workDays.typeface = mTypeface
        yearDays.typeface = mTypeface
        resetDays.typeface = mTypeface
        val manager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        serviceRecycler.layoutManager = manager
        mServiceAdapter = ServiceAdapter()
        mServiceAdapter.setOnItemClickListener(this)
        serviceRecycler.adapter = mServiceAdapter
        presenter = MePresenter2(this)
    }

    /**
     * Each time the page becomes visible, it asks the presenter again for the app list and the
     * user info.
     */
    override fun onVisibilityChangedToUser(isVisibleToUser: Boolean, isHappenedInSetUserVisibleHintMethod: Boolean) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInSetUserVisibleHintMethod)
        if (isVisibleToUser) {
            presenter!!.getAppList()
            presenter!!.getUserInfo()
        }
    }

    /**
     * A null or empty list clears the grid and hides personServerLayout; any other list shows it.
     */
    override fun setServiceApp(list: List<AppModel>?) {
        mList.clear()
        list?.apply {
            if (isNotEmpty()) {
                mList.addAll(this)
            }
        }
        mServiceAdapter.setData(mList)
        mServiceAdapter.notifyDataSetChanged()
        val serviceLayout = view?.findViewById<ViewGroup>(R.id.personServerLayout)
        if (serviceLayout != null) {
            serviceLayout.visibility = if (mList.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Ignore repeated clicks within 500 ms
        val time = System.currentTimeMillis()
        // The repeat click does not update lastTimeSnap. For example, with an accepted click at
        // 1000 ms, a click at 1300 is dropped and a click at 1500 passes.
        if (time - lastTimeSnap < 500) {
            return
        }
        lastTimeSnap = time
        val id = v?.id
        if (id == R.id.cardView) {
            ContactInfoManger.getInstance().checkContactInfo(activity as Activity, UserHelper.getInstance().currentUser)
            AnalysisCenter.onEvent(context, "v4_personal_center_card_avatar")
        } else if (id == R.id.qrCode) {
            Router.build("mis://personalCenter/eCard").go(activity)
            AnalysisCenter.onEvent(context, "v4_personal_center_qrCode")
        } else if (id == R.id.jifenNum) {
            // The points page is opened with the signed parameters from getUrl, unlike the leave
            // pages, which open their fixed URLs.
            val url = getUrl(pointsUrl)
            WebViewCenter.getInstance().startWebActivity(requireActivity(), url)
            AnalysisCenter.onEvent(context, "v4_personal_center_integral")
        }
        else if (id == R.id.menuSetting) {
            Router.build("mis://setting/main").go(activity)
        } else if (id == R.id.menuOpinion) {
            FeedbackActivity.startFeedBackActivity(activity)
            AnalysisCenter.onEvent(context, "v4_personal_center_feedback")

        } else if (id == R.id.workDaysLayout) {
            // Opens WorkDaysActivity only for a headquarters user whose onBoardDays is non-empty.
            // The analytics event below is sent in every case.
            if (mUser != null && isHeadquarters) {
                val exchange = mUser?.onBoardDays
                if (exchange != null && exchange.isNotEmpty()) {
                    val intent = Intent(context, WorkDaysActivity::class.java)
                    // Appends size and crop parameters to the portrait URL, the same way
                    // showAvatar does with different dimensions.
                    intent.putExtra("headImageUrl", mUser?.portraituri + "?h=500&w=400&ss=1&cpos=middle")
                    intent.putExtra("boardTime", mUser?.onBoardTime)
                    intent.putExtra("workDays", mUser?.onBoardDays)
                    intent.putExtra("userName", mUser?.username)
                    requireActivity().startActivity(intent)
                    requireActivity().overridePendingTransition(R.anim.fade_in_animator, 0)
                }
            }
            AnalysisCenter.onEvent(context, "v4_personal_center_card_onBoard")
        }
        else if (id == R.id.yearDaysLayout) {
            // Uses the same gate as the work-days click, but checks thisYear and opens the annual
            // leave form.
            if (mUser != null && isHeadquarters) {
                val exchange = mUser?.thisYear
                if (exchange != null && exchange.isNotEmpty()) {
                    WebViewCenter.getInstance().startWebActivity(requireActivity(), yearHolidayUrl)
                }
            }
            AnalysisCenter.onEvent(context, "v4_personal_center_annualLeave")
        } else if (id == R.id.resetDaysLayout) {
            // Checks the exchange value and opens the turn-holiday form.
            if (mUser != null && isHeadquarters) {
                val exchange = mUser?.exchange
                if (exchange != null && exchange.isNotEmpty()) {
                    WebViewCenter.getInstance().startWebActivity(requireActivity(), turnHolidayUrl)
                }
            }
            AnalysisCenter.onEvent(context, "v4_personal_center_exchange")
        }

        else if (id == R.id.iv_me_ecard) {
            Router.build("mis://personalCenter/eCard").go(activity)
            AnalysisCenter.onEvent(context, "mine_ecard")
        }

    }

    /**
     * Clears the app's "new" mark before handing the click to AppCheckManager, with PERSIONAL as
     * the source label.
     */
    override fun onServiceClick(appModel: AppModel) {
        AppStateHelper.getInstance().changeNewState(appModel, false)
        AppCheckManager.getInstance().clickNewApp(
            mContext,
            appModel,
            PERSIONAL
        )
    }


    /**
     * The user is stored before the null and view-created checks, so clicks see the latest data
     * even when nothing is rendered. A non-null portrait is also written back onto the shared
     * current user.
     */
    override fun showUseInfo(user: IMUser?) {
        mUser = user
        if (user == null) return
        if (!isViewCreated) return
        if (UserHelper.getInstance().currentUser != null) {
            if (user.portraituri != null) {
                UserHelper.getInstance().currentUser.portraituri = user.portraituri
            }
        }
        if (view?.findViewById<View>(R.id.myName) == null) {
            return
        }
        myName.text = user.username
        if (!TextUtils.isEmpty(user.departFullname)) {
            // Keeps only the first and last parts of the department path. For example, "A-B-C"
            // shows as "A C", and "A" shows as "A".
            val split = user.departFullname.split("-")
            if (split.size == 1) {
                myPost.text = split[0]
            } else {
                myPost.text = split[0] + " " + split[split.size - 1]
            }
        }
        // Empty or null day counts show as "--".
        workDays.text = if (!user.onBoardDays.isNullOrEmpty()) user.onBoardDays else "--"
        resetDays.text = if (!user.exchange.isNullOrEmpty()) user.exchange else "--"
        yearDays.text = if (!user.thisYear.isNullOrEmpty()) user.thisYear else "--"

        // The wallet row is shown only when needMagicPoint is 1; only then does showMoney fill in
        // the balance.
        if (user.needMagicPoint == 1) {
            wallet.visibility = View.VISIBLE
            showMoney()
        } else {
            wallet.visibility = View.GONE
        }
        user.portraituri?.let { showAvatar(it) }
        analysisUser(user)
    }

    /**
     * Records the URL on mUser, then loads a 100 by 100 centre-cropped version. The default avatar
     * is used both while loading and on error.
     */
    override fun showAvatar(url: String) {
        mUser?.portraituri = url
        Glide.with(this)
            .load("$url?h=100&w=100&ss=1&cpos=middle")
            .thumbnail(0.5f)
            .centerCrop()
            .dontAnimate()
            .error(R.drawable.icon_favicon_male)
            .placeholder(R.drawable.icon_favicon_male)
            .into(headIcon)
    }

    /**
     * Shows the badge count only when isAuth is 1; otherwise the view is left as it was.
     */
    override fun showHonourAuth(model: AppHonourAuthModel) {
        if (model.isAuth == 1){
            myHonour?.visibility = View.VISIBLE
            myHonour?.text = "${model.num}枚"
        }
    }


    /**
     * Lets the presenter replace the instance that initView created.
     */
    override fun setPresenter(presenter: MeContract2.Presenter) {
        this.presenter = presenter
    }


    /**
     * Persists the new switch state under SHOW_MONEY, logs show or hide, then redraws the balance
     * so the mask takes effect at once.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView != null) {
            SpHelper.getInstance().put(SHOW_MONEY, isChecked, false)
            if (isChecked) {
                AnalysisCenter.onEvent(context, "v4_personal_center_show")
            } else {
                AnalysisCenter.onEvent(context, "v4_personal_center_hidden")
            }
            showMoney()
        }
    }
}
