/*
 * Shows a web page in a home-screen fragment with pull-to-refresh, an avatar header and a
 * loading/error view. A single BridgeWebView is built on a MutableContextWrapper, configured by
 * setWebViewInit, attached under the SwipeRefreshLayout and pointed at the "host" URL taken from
 * the fragment arguments. onCreateView records startTime and pads the root; onViewCreated then
 * runs initData, initView and loadUrl; onDestroy unregisters listeners and destroys the WebView.
 * The pageError flag is shared across the class: showFresh and the 404 interception set it, reload
 * clears it, and onPageFinished, onResume and visibility changes read it to choose between hiding
 * the error view, reloading or leaving the error shown. preLoad can create the WebView early on
 * the idle queue, and addWebView then reuses that instance.
 */
package com.dortefen.mobile.firmim.logic.home.life

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.BaseFragment
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.base.common.utils.StatusBarUtil
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView
import com.dortefen.mobile.firmim.R
import com.dortefen.mobile.firmim.logic.topic.detail.WebViewInterface
import com.dortefen.mobile.firmim.router.model.IWebBean
import com.dortefen.mobile.firmim.router.utils.WebUtils
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.login.mvp.view.RxView
import com.dortefen.mobile.plugin.weblib.MsKey
import com.dortefen.mobile.plugin.weblib.utils.WebTimeReportUtil
import com.dortefen.mobile.plugin.weblib.utils.utils
import com.dortefen.mobile.plugin.weblib.webview.core.MisJsBridgeProcessor

import java.util.Properties

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * WebViewInterface lets the WebViewClient built in setWebViewInit pass onPageFinished back to this
 * fragment, and IWebBean exposes the host and current URL.
 */
class LifeFragment : BaseFragment(), WebViewInterface,
    IWebBean, SwipeRefreshLayout.OnRefreshListener {

    override fun onPageError() {

    }

    /**
     * 是否第一次加载
     */
    private var isInit: Boolean = false//是否第一次加载
    /**
     * Holds the last move flag sent by the page, either through the bridge "webTouch" callback or
     * through disPatchTouchViewPager.
     */
    private var isIntercept = false
    /**
     * Passed to WebTimeReportUtil on each progress change and set to -1 once a report succeeds.
     */
    private var startTime: Long = 0L
    /**
     * Created lazily by initWebView, either from addWebView or from preLoad, and set to null in
     * onDestroy, so every other use goes through a null check.
     */
    private var lifeWeb: BridgeWebView? = null
    /**
     * True while the error or 404 view is showing, which stops onPageFinished from hiding the
     * LoadingView.
     */
    var pageError = false

    private val ECARD_HEADIMG_ENTER = "ecard_headimg_enter"

    private lateinit var aes: String
    private lateinit var token: String
    private lateinit var name: String
    private var key: MsKey? = null

    /**
     * Empty means no URL was given in the arguments; loadUrl and loadURL then do nothing.
     */
    private var host: String = ""

    override fun getWebHost(): String {
        return AppConstant.NetConfig.IP
    }

    override fun getWebUrl(): String {
        return host
    }


    /**
     * On Lollipop and later the root view gets a top padding equal to the status bar height, so
     * the layout starts below the status bar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startTime = System.currentTimeMillis()
        val rootView = inflater.inflate(
            R.layout.fragment_home_life,
            container, false
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(requireContext()), 0, 0)
        }
        return rootView
    }

    /**
     * The order matters: initData sets host and initView attaches the WebView before loadUrl uses
     * both. Without them loadUrl would find an empty host or a null WebView and load nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        loadUrl()
    }

    /**
     * Replaces host only when one is already set; if host is empty the call is ignored and nothing
     * loads.
     */
    fun loadURL(url: String) {
        if (host.isEmpty()) {
            return
        }
        host = url
        lifeWeb?.loadUrl(url)
    }

    /**
     * The event bus registration here is matched by the unregister call in onDestroy. host changes
     * only for a non-empty "host" argument, and missing preference values default to "".
     */
    private fun initData() {
        MyEventBus.getInstance().register(this)
        MisLog.d("LifeFragment", "--initData--")

        if (arguments != null && requireArguments().containsKey("host")) {
            val temp: String? = requireArguments().getString("host")
            if (temp != null && temp.isNotEmpty()) {
                host = temp
            }
        }
        WebUtils.instance.registered(this)

        val helper = SpHelper.getInstance(BaseApplication.getAppContext())
        aes = helper.getString("sec", "")
        token = helper.getString("token", "")
        name = helper.getString("loginName", "")
        key = MsKey(token, BaseRequest.time, aes)

    }

    /**
     * Setting pageError keeps the error view up through the next onPageFinished and makes the next
     * visibility change call reload.
     */
    internal fun showFresh() {
        pageError = true
        view?.findViewById<LoadingView>(R.id.lifeError)?.showFresh()
    }

    /**
     * Does nothing when offline, so the page stays as it was.
     */
    private fun refresh() {
        if (utils.isNetworkConnected(context)) {
            lifeWeb?.reload()
        }
    }

    /**
     * onCreate is called when the WebView is built and again on each later onResume; onDestroy is
     * called in onDestroy.
     */
    private var jsProcessor: MisJsBridgeProcessor = MisJsBridgeProcessor()

    /**
     * Does nothing if a WebView already exists. The application context is wrapped so that preLoad
     * can build the WebView before a fragment context exists; addWebView later swaps in the
     * fragment context.
     */
    private fun initWebView() {
        if (lifeWeb == null) {
            lifeWeb = BridgeWebView(MutableContextWrapper(BaseApplication.getAppContext()))
            setWebViewInit(lifeWeb!!, this)
            jsProcessor.onCreate(lifeWeb!!)
            utils.syncSSOCookies(lifeWeb!!)
        }
    }

    private fun addWebView() {
        initWebView()
        // A view that already has a parent makes addView throw, so the WebView is first detached
        // from any earlier layout. This also lets a preloaded instance be reused.
        (lifeWeb?.parent as? ViewGroup)?.removeView(lifeWeb)
        // This holds after the removal above, so the context swap and addView run for a new
        // instance and for a preloaded one alike.
        if (lifeWeb?.parent == null) {
            try {
                // Any failure while swapping the context is ignored, and the WebView is still
                // added.
                if (lifeWeb!!.context is MutableContextWrapper) {
                    val wrapper = lifeWeb!!.context as MutableContextWrapper
                    wrapper.setBaseContext(context)
                }
            } catch (e: Exception) {

            }
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            requireView().findViewById<ViewGroup>(R.id.refresh_life).addView(lifeWeb!!, lp)
        }
    }

    private fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_life).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_life).setOnRefreshListener(this)
        addWebView()
        // Only messages with target "system" and action "webTouch" are used; for example, data
        // {"move":false} sets isIntercept to false.
        lifeWeb?.setCallback { model ->
            if (model != null && TextUtils.equals(model.target, "system") && TextUtils.equals(model.action, "webTouch")) {
                val event = object : TypeToken<Event>() {}.getType()
                val pos = GSonHelper.getGSon().fromJson<Event>(model.data, event)
                isIntercept = pos!!.move
            }
        }
        this.view?.findViewById<LoadingView>(R.id.lifeError)?.setFreshListener {
            reload()
        }

        val avatarUrl = SpHelper.getInstance().getString("headImg", "")
        val ivUserIcon = requireView().findViewById<View>(R.id.lifeTitle)
            .findViewById<ImageView>(R.id.life_user_icon)
        loadUserIcon(avatarUrl)

        RxView.setOnClickListeners({
            Router.build("mis://home/me").with("from", "main_life").go(activity)
        }, ivUserIcon)

        ivUserIcon.setOnLongClickListener {
            Router.build("mis://personalCenter/eCard").go(activity)
            val properties =
                Properties()
            properties.setProperty("source", "Shenqilife_profilephoto")
            AnalysisCenter.onEvent(
                activity,
                ECARD_HEADIMG_ENTER,
                properties
            )
            true
        }

        // Returning true while scrollY is above 0 lets pull-to-refresh start only when the page is
        // at its top; with no WebView the value is 0 and refresh is allowed.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_life)
            .setOnChildScrollUpCallback(SwipeRefreshLayout.OnChildScrollUpCallback { _, _ ->
                return@OnChildScrollUpCallback ((lifeWeb?.scrollY ?: 0) > 0)
            })
    }

    /**
     * Reloads the stored host rather than the current page, so links followed inside the page are
     * not kept.
     */
    private fun loadUrl() {
        if (host.isEmpty()) {
            return
        }
        lifeWeb?.loadUrl(host)
    }

    /**
     * A null or empty URL leaves the current icon unchanged. The male placeholder is shown while
     * loading and again if loading fails.
     */
    private fun loadUserIcon(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val ivIcon = requireView().findViewById<View>(R.id.lifeTitle).
                findViewById<ImageView>(R.id.life_user_icon)
            Glide.with(this)
                .asBitmap()
                .load(url)
                .circleCrop()
                .placeholder(R.drawable.icon_favicon_male)
                .error(R.drawable.icon_favicon_male)
                .into(ivIcon)
        }
    }

    internal fun logCookie(url: String, method: String) {
        try {
            val cookie = CookieManager.getInstance().getCookie(url)
            // Only whether a cookie is present is logged, never its value
            MisLog.d("LifeFragmen--$method", "url:$url ---cookie:" + if (cookie.isNullOrEmpty()) "none" else "present")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * pageError is cleared before loading so that the next onPageFinished can hide the error view.
     * When offline, showFresh sets it again.
     */
    private fun reload() {
        pageError = false
        if (utils.isNetworkConnected(context)) {
            loadUrl()
            view?.findViewById<LoadingView>(R.id.lifeError)?.showLoading()
        } else {
            showFresh()
        }
    }

    /**
     * Called by the WebViewClient after each page load; the LoadingView is hidden only when the
     * device is online and no error has been recorded.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        if (utils.isNetworkConnected(BaseApplication.getAppContext())) {
            if (!pageError) {
                getView()?.findViewById<LoadingView>(R.id.lifeError)?.hideAll()
            }
        } else {
            showFresh()
        }
    }

    /**
     * Gson target for the "webTouch" message data.
     */
    inner class Event {
        var move = true
    }

    /**
     * The first resume only sets isInit. Later resumes rebind the JS bridge, resync cookies and,
     * unless an error is showing, reload when online.
     */
    override fun onResume() {
        super.onResume()
        if (lifeWeb != null && isInit) {
            jsProcessor.onCreate(lifeWeb!!)
            utils.syncSSOCookies(lifeWeb!!)
            if (!this.pageError) {
                refresh()
            }
        } else {
            isInit = true
        }
    }

    /**
     * Marked for JavaScript calls; sets the same flag as the bridge "webTouch" callback.
     */
    @JavascriptInterface
    fun disPatchTouchViewPager(move: Boolean) {
        isIntercept = move
    }

    /**
     * When online, the spinner keeps running until onPageFinished or onReceivedError stops it;
     * offline it is stopped at once.
     */
    override fun onRefresh() {
        if (utils.isNetworkConnected(context)) {
            loadUrl()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_life).setRefreshing(false)
        }
    }

    /**
     * A retry happens only when the fragment becomes visible while pageError is set.
     */
    override fun onVisibilityChangedToUser(isVisibleToUser: Boolean, isHappenedInSetUserVisibleHintMethod: Boolean) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInSetUserVisibleHintMethod)

        if (isVisibleToUser) {
            lifeWeb?.invalidate()
            if (pageError) {
                reload()
            }
        }
    }

    /**
     * The WebView is detached from its parent before destroy. Setting it to null makes later safe
     * calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyEventBus.getInstance().unregister(this)
        WebUtils.instance.unregistered()
        jsProcessor.onDestroy()
        (lifeWeb?.parent as? ViewGroup)?.removeView(lifeWeb)
        lifeWeb?.destroy()
        lifeWeb = null
    }

    /**
     * Runs on the main thread. Only "update_avatar" events that carry an IMUser change the header
     * icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEventBusEvent?) {
        if (event == null) {
            return
        }
        if (TextUtils.equals(event.type, "update_avatar")) {//更新用户头像
            val iMUser = event.data as IMUser?
            if (iMUser != null) {
                loadUserIcon(iMUser.portraituri)
            }
        }
    }

    /**
     * Runs only when no WebView exists and the API level is above M. The idle handler returns
     * false, so it runs once, and it checks for null again because the fragment may have built the
     * WebView in the meantime. The URL is loaded only on P and later; on lower levels the WebView
     * is created but left empty.
     */
    fun preLoad(url: String) {
        if (lifeWeb == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                if (lifeWeb == null) {
                    initWebView()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        MisLog.d("LifeFragment", "--preload--")
                        lifeWeb!!.loadUrl(url)
                    }
                }
                false
            })
        }
    }

    /**
     * Once report returns true, startTime becomes -1 for all later progress calls.
     */
    fun reportWebTime(progress: Int) {
        if (WebTimeReportUtil.report(host, "LifeFragment", progress, startTime)) {
            startTime = -1L
        }
    }

    /**
     * Does nothing if the activity is destroyed or the view does not exist. resID 0 hides the
     * slogan with INVISIBLE, which keeps its layout space.
     */
    fun setSlogan(resID: Int) {
        if (activity != null && !activity!!.isDestroyed) {
            val titleBanner = this.view?.findViewById<View>(R.id.lifeTitle)
            if (titleBanner != null) {
                val ivSlogan = titleBanner.findViewById<ImageView>(R.id.life_user_slogan) ?: return
                if (resID == 0) {
                    ivSlogan.visibility = View.INVISIBLE
                } else {
                    ivSlogan.setImageResource(resID)
                    ivSlogan.visibility = View.VISIBLE
                }

            }
        }
    }

    /**
     * Network images are blocked in onPageStarted and unblocked in onPageFinished, so images load
     * after the rest of the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setWebViewInit(webView: BridgeWebView, webViewInterface: WebViewInterface) {
        webView.setLayerType(View.LAYER_TYPE_NONE, null)
        val webSettings = webView.settings
        webView.settings.setBlockNetworkImage(false)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)

        webView.webViewClient = object : WebViewClient() {

            // Stops the refresh spinner, unblocks images, passes the event to the interface and
            // then injects the bridge JS into the loaded page.
            override fun onPageFinished(view: WebView, url: String) {
                MisLog.d("LifeFragment", "--onPageFinished--")
                val refreshLayout = getView()?.findViewById<SwipeRefreshLayout>(R.id.refresh_life)
                if (refreshLayout != null && refreshLayout.isRefreshing) {
                    refreshLayout.setRefreshing(false)
                }
                logCookie(url, "pagefinish")
                view.settings.setBlockNetworkImage(false)
                webViewInterface.onPageFinished(view, url)
                webView.injectJsCode()
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                MisLog.d("LifeFragment", "--onPageStarted--")
                logCookie(url, "pagestart")
                view.settings.setBlockNetworkImage(true)
                super.onPageStarted(view, url, favicon)
            }

            // The deprecated error callback shows the error view only for failed http(s) URLs.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, fUrl: String?) {
                MisLog.d("LifeFragment", "--onReceivedError--")
                super.onReceivedError(view, errorCode, description, fUrl)
                val refreshLayout = getView()?.findViewById<SwipeRefreshLayout>(R.id.refresh_life)
                if (refreshLayout != null && refreshLayout.isRefreshing) {
                    refreshLayout.setRefreshing(false)
                }
                if (!TextUtils.isEmpty(fUrl) && fUrl!!.startsWith("http")) {
                    showFresh()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                MisLog.d("LifeFragment", "--shouldOverrideUrlLoading--")
                if (url.startsWith("meishi://")) {
                    webView.handlerReturnData(url)
                    return true
                } else if (url.startsWith("http")) {
                    if (url.startsWith("http://404.error-page.example")) {
                        pageError = true
                        val loadingView = getView()?.findViewById<LoadingView>(R.id.lifeError)
                        loadingView?.show404()
                        return true
                    }
                    return false
                }
                return true
            }

            // Only main-frame http(s) failures show the error view; a failed image or script only
            // stops the spinner.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                MisLog.d("LifeFragment", "--onReceivedError--")
                val refreshLayout = getView()?.findViewById<SwipeRefreshLayout>(R.id.refresh_life)
                if (refreshLayout != null && refreshLayout.isRefreshing) {
                    refreshLayout.setRefreshing(false)
                }
                if (request == null || request.url == null) {
                    return
                }
                val uri = request.url.toString()
                if (uri.startsWith("http") && request.isForMainFrame) {
                    showFresh()
                }
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            // Example: progress 50 sets the bar to 50 and shows it. Progress 85 sets it to 99 and
            // hides it 300 ms later. Further values of 80 or more change nothing while the bar
            // reads 99, and the next value below 80 shows the bar again.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                MisLog.d("LifeFragment", "--onProgressChanged--" + newProgress)
                super.onProgressChanged(view, newProgress)
                reportWebTime(newProgress)
                val progressBar = getView()?.findViewById<ProgressBar>(R.id.lifeProgress)
                if (!(progressBar != null && progressBar.progress == 99) && newProgress >= 80) {
                    progressBar?.progress = 99
                    getView()?.findViewById<ProgressBar>(R.id.lifeProgress)?.postDelayed({
                        getView()?.findViewById<ProgressBar>(R.id.lifeProgress)?.visibility = View.GONE
                    }, 300)
                } else if (newProgress < 80) {
                    progressBar?.progress = newProgress
                    progressBar?.visibility = View.VISIBLE
                }
            }

        }
    }
}
