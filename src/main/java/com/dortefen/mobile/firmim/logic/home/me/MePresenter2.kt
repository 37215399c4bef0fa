/*
 * Loads user details, honour authorisation and a personal app list, and pushes each result to the
 * bound view. All network requests share one callback that dispatches on the request ID. A
 * user-detail result triggers the honour-authorisation request with the user's oaname, so one
 * getUserInfo call yields two view updates. The app list is read on a worker thread and handed
 * back through MyHandler. The updateApp flag keeps a second load from starting until the first has
 * been delivered.
 */
package com.dortefen.mobile.firmim.logic.home.me

import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.imkit.sdkmanager.SDKManager
import com.dortefen.mobile.imkit.unit.UserHelper
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.contact.bean.AppHonourAuthModel
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp
import com.dortefen.mobile.pluginappcenter.model.AppModel
import java.lang.ref.WeakReference

class MePresenter2(v: MeContract2.View) : MeContract2.Presenter {

    companion object {
        val TAG = "me"

        /**
         * Holds the presenter weakly so a queued message does not keep it alive; the message is
         * ignored once the presenter is collected. The no-argument Handler binds to the looper of
         * the thread that constructs the presenter.
         */
        class MyHandler(p: MePresenter2) : Handler() {
            var presenter: WeakReference<MePresenter2>? = WeakReference(p)

            override fun handleMessage(msg: Message?) {
                presenter!!.get()?.setServiceApp()
            }
        }
    }

    private val appsService = AppsServiceImp()

    private var view: MeContract2.View? = null
    private var handler: MyHandler? = null
    private var portraitUrl = ""
    private var updateApp = false
    private var list: List<AppModel>? = null

    init {
        this.view = v
        v.setPresenter(this)
        handler = MyHandler(this)
    }

    override fun getUserInfo() {
        UserHelper.getInstance().getUserDetail("userDetail", TAG, callback)
    }

    override fun getHonourAuth(oa: String) {
        val params = ParamsArrayList()
        params.addString("oaname", oa)
        SDKManager.getInstance().getContactRequest().checkHonourAuth("honourAuth", TAG, null, params, callback)
    }

    override fun getAppList() {
        // A call made while a load is pending returns without work; the flag is cleared in
        // setServiceApp after the list reaches the view.
        if (!updateApp) {
            updateApp = true
            Thread(Runnable {
                list = appsService.getPersonalApps()
                handler?.sendEmptyMessage(0)
            }).start()

        }
    }

    private fun setServiceApp() {
        view?.setServiceApp(list)
        updateApp = false
    }


    private val callback = object : IRequestUICallBack() {
        override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        }

        override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
            // Every known request ID maps to one branch and an unknown ID is ignored; any failure
            // only shows its error message as a toast.
            when (requestID) {
                "portraitURL" -> {
                    view?.showAvatar(portraitUrl)
                    val currentUser = UserHelper.getInstance().getCurrentUser()
                    currentUser?.portraituri = portraitUrl
                    MyEventBus.getInstance().updateAvatar(currentUser)
                }
                "userDetail" -> {
                    if (result is IMUser) {
                        getHonourAuth(result.oaname)
                        view?.showUseInfo(result)
                    }
                }
                "honourAuth" -> {
                    if (result is AppHonourAuthModel) {
                        view?.showHonourAuth(result)
                        UserHelper.getInstance().getCurrentUser().isAuth = result.isAuth
                        UserHelper.getInstance().getCurrentUser().num = result.num
                    }
                }
            }
        }
    }
}
