/*
 * Shows a bottom dialog with register, help-center and cancel actions. showMoreDialog inflates the
 * layout, hides the help button when helper_center_url is empty, wires each button, then builds
 * and shows a CommonDialog. Every call and every click handler shares the single mCommonDialog
 * field, so any earlier dialog is dismissed first and each button closes whichever dialog the
 * field holds at click time. Register and help hand off to showRegisterPage and helperCenterPage,
 * which each build a Request and open a new page.
 */
package com.dortefen.loginsdk.views.base

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.config.AppConfig2
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.network.ApiUrls
import com.dortefen.loginsdk.utils.UrlUtils

object BottomMoreHelper {
    private const val TAG = "BottomMoreHelper"

    /**
     * Holds only the latest dialog; each showMoreDialog call replaces it, and nothing here sets it
     * back to null after dismiss.
     */
    private var mCommonDialog: CommonDialog? = null

    @JvmStatic
    fun helperCenterPage(activity: Activity?,baseUrl: String) {
        // The relative path is resolved against the login base URL before it becomes the jump URL.
        val helperUrl = UrlUtils.joinUrl(ApiUrls.loginBaseUrl(), baseUrl)
        LoginClient.launch(activity, Request.Builder().setOperate(22).setJumpLoginUrl(helperUrl).create())
    }


    @JvmStatic
    fun showMoreDialog(activity: Activity?,request : Request?){
        // A missing or finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing){
            LOGGER.d(TAG,"showMoreDialog activity is Unavailable")
            return
        }

        if (mCommonDialog != null) {
            if (mCommonDialog!!.isShowing()) {
                mCommonDialog!!.dismiss()
            }
        }

        val moreView = LayoutInflater.from(activity).inflate(R.layout.loginsdk_bottom_more_view,null)
        val mRegisterTv = moreView.findViewById<AppCompatTextView>(R.id.btn_register)
        val mHelperTv = moreView.findViewById<AppCompatTextView>(R.id.btn_helper)
        val mCancelTv = moreView.findViewById<AppCompatTextView>(R.id.btn_cancel)


        // A null or empty value hides the help entry, so its click handler can never run.
        val helperUrl = AppConfig2.getString("helper_center_url")
        if (TextUtils.isEmpty(helperUrl)){
            mHelperTv.visibility = View.GONE
        }

        mRegisterTv.setOnClickListener{
            showRegisterPage(activity,request)
            if (mCommonDialog != null) {
                if (mCommonDialog!!.isShowing()) {
                    mCommonDialog!!.dismiss()
                }
            }
        }
        mHelperTv.setOnClickListener{
            helperCenterPage(activity,helperUrl)
            if (mCommonDialog != null) {
                if (mCommonDialog!!.isShowing()) {
                    mCommonDialog!!.dismiss()
                }
            }
        }
        mCancelTv.setOnClickListener{
            try{
                if (mCommonDialog != null) {
                    if (mCommonDialog!!.isShowing()) {
                        mCommonDialog!!.dismiss()
                    }
                }
            }catch (e: Exception){
                LOGGER.d(TAG,"dismiss Exception ",e)
            }
        }

        mCommonDialog = CommonDialog.Builder(activity).setContentView(moreView).create()
        mCommonDialog?.show()
    }

    private fun showRegisterPage(activity: Activity?,request : Request?) {
        // The original request is required because its params are copied into the extra of the new
        // request.
        if (activity == null || activity.isFinishing || request == null){
            LOGGER.d(TAG,"showRegisterPage param is Unavailable ")
            return
        }
        com.dortefen.loginsdk.report.EventReporter.report(10124L)
        val builder = Request.Builder().setOperate(2).setExtra(request.getParams())
        com.dortefen.loginsdk.internal.LoginRouter.open(activity, builder.create())
    }
}
