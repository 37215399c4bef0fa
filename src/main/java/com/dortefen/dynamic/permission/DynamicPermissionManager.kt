/*
 * Runs a runtime permission request for one Activity, set up through a fluent chain: request()
 * collects Permission groups, granted/denied/cancel store callbacks, and the show* methods install
 * optional rationale and denied views. checkPermission() starts the flow by passing the flattened
 * permission list to InterceptorManager along with the companion's shared config. On continue, the
 * result is success if everything is already granted; otherwise the rationale view is shown or the
 * request goes out directly. The system request runs through a headless PermissionsFragment kept
 * under TAG, which reports back through mHelper into getPermissionResult, and cleanUp empties the
 * requested list after each outcome.
 */
package com.dortefen.dynamic.permission

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dortefen.dynamic.permission.data.PermissionTip
import com.dortefen.dynamic.permission.dialog.DefaultDialog
import com.dortefen.dynamic.permission.dialog.TopDialog
import com.dortefen.dynamic.permission.fragment.PermissionsFragment
import com.dortefen.dynamic.permission.interceptor.InterceptorCallback
import com.dortefen.dynamic.permission.interceptor.InterceptorManager
import com.dortefen.dynamic.permission.listener.DeniedCallBack
import com.dortefen.dynamic.permission.listener.RationalCallBack
import com.dortefen.dynamic.permission.view.CustomDeniedView
import com.dortefen.dynamic.permission.view.CustomRationaleView
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Construction goes only through the companion's from(activity).
 */
class DynamicPermissionManager private constructor(private var activity: Activity) {
    /**
     * Holds the Permission groups in the order they were added, without duplicates. It persists
     * across request() calls until cleanUp empties it.
     */
    private val requiredPermissions = mutableListOf<Permission>()
    private var grantedCallback: (Boolean) -> Unit = {}
    private var _deniedCallback: (List<String>) -> Unit = {}
    private var cancelCallback: () -> Unit = {}
    private var customRationaleView: CustomRationaleView? = null
    private var customDeniedView: CustomDeniedView? = null
    private var dialog: TopDialog? = null
    /**
     * Refilled on every result. This same list instance is handed to the denied callback and is
     * cleared at the start of the next result.
     */
    private val deniedPermission = arrayListOf<String>()
    private var mPrivacyText = ""
    /**
     * The PermissionsFragment is given this adapter. Each method forwards to the matching private
     * member, so the fragment never holds the manager's callbacks directly.
     */
    private val mHelper: DynamicPermissionManagerHelper = object : DynamicPermissionManagerHelper {
        override fun areAllPermissionsGrantedHelper(activity: Activity): Boolean {
            return areAllPermissionsGranted(activity)
        }

        override fun getPermissionResultHelper(permissions: Array<out String>, results: IntArray) {
            getPermissionResult(permissions, results)
        }

        override fun setDeniedCallBackHelper() {
            setDeniedCallBack()
        }

        override fun setGrantedCallbackHelper() {
            setGrantedCallback()
        }
    }

    /**
     * Lets the hosting [PermissionsFragment] hand request results back to this manager.
     */
    interface DynamicPermissionManagerHelper {
        fun areAllPermissionsGrantedHelper(activity: Activity): Boolean
        fun getPermissionResultHelper(permissions: Array<out String>, results: IntArray)
        fun setDeniedCallBackHelper()
        fun setGrantedCallbackHelper()
    }

    /**
     * Duplicates are skipped by equality. For example, request(CAMERA, CAMERA, STORAGE) stores two
     * groups.
     */
    fun request(vararg permissions: Permission): DynamicPermissionManager {
        permissions.forEach {
            if (!requiredPermissions.contains(it)) {
                requiredPermissions.add(it)
            }
        }
        return this
    }

    fun setPrivacyText(text: String):DynamicPermissionManager{
        mPrivacyText = text
        return this
    }

    fun granted(callback: (Boolean) -> Unit): DynamicPermissionManager {
        grantedCallback = callback
        return this
    }

    fun denied(callback: (List<String>) -> Unit): DynamicPermissionManager {
        this._deniedCallback = callback
        return this
    }

    fun cancel(callBack: () -> Unit): DynamicPermissionManager {
        cancelCallback = callBack
        return this
    }

    /**
     * Concatenates each group's permission strings in group order. A string shared by two groups
     * appears twice.
     */
    private fun getPermissionList(): Array<String> {
        val list = mutableListOf<String>()
        requiredPermissions.forEach {
            list.addAll(it.permissions.toList())
        }
        return list.toTypedArray()
    }

    fun showCustomRationaleView(baseDialog: CustomRationaleView): DynamicPermissionManager {
        this.customRationaleView = baseDialog
        return this
    }

    fun showCustomDeniedView(dialog: CustomDeniedView): DynamicPermissionManager {
        this.customDeniedView = dialog
        return this
    }

    /**
     * True only when every string in every group is granted. With no groups requested, all() on an
     * empty list returns true.
     */
    private fun areAllPermissionsGranted(context: Context): Boolean {
        return requiredPermissions.all { isGranted(it, context) }
    }

    private fun isGranted(permission: Permission, context: Context) =
        permission.permissions.all { hasPermission(context, it) }

    /**
     * The application label resource is looked up and returned. Any exception, such as a missing
     * resource, is printed and the result is null, and that null is then formatted into the hint
     * messages.
     */
    private fun getAppName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                    context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Checked in this order: already granted leads to immediate success, then a rationale view if
     * one is set, otherwise a direct request.
     */
    private fun handlePermissionRequest() {
        val context = activity.baseContext

        if (areAllPermissionsGranted(context)) {
            sendPositiveResult()
        } else if (shouldShowCustomApplyDialog()) {
            // If the activity is finishing, the method returns without showing anything or firing
            // any callback.
            if(isActivityFinished()) return
            customRationaleView?.show(object : RationalCallBack {
                override fun notifyApplyPermission() {
                    requestPermissions()
                }

                override fun notifyUserCancel() {
                    cancelCallback()
                    cleanUp()
                }
            })
        } else {
            requestPermissions()
        }
    }

    /**
     * An already attached fragment issues the system request at once. A freshly added one may not
     * be attached yet, because the commit is asynchronous, so the permissions are handed to it to
     * request later. Any exception, including a null fragment, ends the attempt with no callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun requestPermissionsFromFragment(activity: Activity, permissions: Array<out String>) {
        try {
            val fragmentManager = activity.fragmentManager
            val permissionsFragment = getPermissionsFragment(fragmentManager)!!
            if (permissionsFragment.isAdded) {
                permissionsFragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE)
            } else {
                permissionsFragment.setPreRequestPermissions(permissions)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The fragment registered under TAG is reused if present. Otherwise it is added with
     * commitAllowingStateLoss, so adding still works after the activity saved its state. The
     * helper is reset on every call, so the fragment always reports to the latest manager.
     */
    private fun getPermissionsFragment(fragmentManager: FragmentManager): PermissionsFragment? {
        var permissionsFragment: PermissionsFragment? = null
        try {
            permissionsFragment = findPermissionsFragment(fragmentManager)
            if (permissionsFragment == null) {
                permissionsFragment = PermissionsFragment()
                fragmentManager.beginTransaction().add(permissionsFragment, TAG).commitAllowingStateLoss()
            }
            permissionsFragment?.setPermissionHelper(mHelper)
        } catch (e: Throwable) {
            permissionsFragment = null
        }
        return permissionsFragment
    }

    private fun findPermissionsFragment(fragmentManager: FragmentManager): PermissionsFragment? {
        return fragmentManager.findFragmentByTag(TAG) as PermissionsFragment?
    }

    private fun sendPositiveResult() {
        sendResultAndCleanUp()
    }

    /**
     * Entry point, to be called after the builder methods. config stays null until
     * setPermissionConfig is called. Only onContinue moves the flow forward.
     */
    fun checkPermission(){
        InterceptorManager.doInterceptor(activity, config, getPermissionList(), mPrivacyText,
            object : InterceptorCallback {
                override fun onContinue() {
                    handlePermissionRequest()
                }

                override fun onIntercept(permissions: Array<out String>) {
                }

            })
    }

    /**
     * Permissions and results are paired by index up to the shorter length, so 3 permissions with
     * 2 results leaves the third unchecked. The custom denied view appears only when the system
     * would not show a rationale for permissions[0], the first requested entry, whether or not
     * that entry was denied. In every other denied case the denied callback fires directly.
     */
    private fun getPermissionResult(permissions: Array<out String>, grandResults: IntArray) {
        deniedPermission.clear()
        val requestSize: Int = permissions.size.coerceAtMost(grandResults.size)
        for (i in 0 until requestSize) {
            if (grandResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermission.add(permissions[i])
            }
        }
        if (deniedPermission.size > 0) {
            if (customDeniedView != null) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    if(isActivityFinished()) return
                    customDeniedView?.show(object : DeniedCallBack {
                        override fun notifyUserToCancel() {
                            _deniedCallback(deniedPermission)
                            cleanUp()
                        }

                        // Opening settings invokes no callback and does not call cleanUp.
                        override fun notifyToSettingsActivity() {
                            try {
                                val fragmentManager = activity.fragmentManager
                                val permissionsFragment = getPermissionsFragment(fragmentManager)
                                permissionsFragment?.startAppSettings()
                            } catch (e: Exception) {
                            }
                        }

                        override fun notifyCancelTopDialog() {
                            dialog?.dismiss()
                        }
                    }, deniedPermission)
                } else {
                    setDeniedCallBack()
                }
            } else {
                setDeniedCallBack()
            }
        } else {
            setGrantedCallBack()
        }
    }

    @Synchronized
    private fun requestPermissionsIfNecessaryForResult(
        activity: Activity,
        permission: Array<out String>
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grantedCallback(true)
        } else {
            requestPermissionsFromFragment(activity, permission)
        }
    }

    private fun requestPermissions() {
        requestPermissionsIfNecessaryForResult(activity, getPermissionList())
    }

    /**
     * Success is reported through the same path used for a fresh grant.
     */
    private fun sendResultAndCleanUp() {
        setGrantedCallBack()
    }

    /**
     * Reports success, then resets. setGrantedCallback below does the same and is the one reached
     * through mHelper.
     */
    private fun setGrantedCallBack() {
        grantedCallback(true)
        cleanUp()
    }

    private fun setGrantedCallback() {
        grantedCallback(true)
        cleanUp()
    }

    private fun setDeniedCallBack() {
        _deniedCallback(deniedPermission)
        cleanUp()
    }

    /**
     * Only the top dialog and the requested list are reset. Callbacks and views stay set, so the
     * same instance can run again after a new request().
     */
    private fun cleanUp() {
        dialog?.dismiss()
        requiredPermissions.clear()
    }

    private fun shouldShowCustomApplyDialog(): Boolean {
        return customRationaleView != null
    }

    /**
     * This view does not wait for the user: it triggers the system request first, then shows a
     * TopDialog with the title and message alongside it. The dialog is dismissed by cleanUp or by
     * notifyCancelTopDialog.
     */
    fun showDefaultRationaleView(title: String, message: String): DynamicPermissionManager {
        this.customRationaleView = object : CustomRationaleView {
            override fun show(callBack: RationalCallBack?) {
                callBack?.notifyApplyPermission()
                dialog?.dismiss()
                dialog = TopDialog().setPermissionTitleAndMessage(arrayOf(PermissionTip(title, message)))
                dialog?.show(activity.fragmentManager, "")
            }
        }
        return this
    }

    /**
     * Same as the default rationale view, but the TopDialog lists several title/message tips
     * instead of one.
     */
    fun showPermissionMessageRationaleView(title: String, vararg permissionTips: PermissionTip)
            : DynamicPermissionManager {
        this.customRationaleView = object : CustomRationaleView {
            override fun show(callBack: RationalCallBack?) {
                callBack?.notifyApplyPermission()
                dialog?.dismiss()
                dialog = TopDialog().setPermissionTitleAndMessage(permissionTips)
                dialog?.show(activity.fragmentManager, "")
            }
        }
        return this
    }

    /**
     * Resolves the title resource and then delegates to the String overload.
     */
    fun showDefaultRationaleView(titleId: Int, message: String): DynamicPermissionManager {
        val string = activity.getString(titleId)
        return showDefaultRationaleView(string, message);
    }

    /**
     * Resolves the title here, and the (String, Int) overload then resolves the message.
     */
    fun showDefaultRationaleView(titleId: Int, messageId: Int): DynamicPermissionManager {
        val string = activity.getString(titleId)
        return showDefaultRationaleView(string, messageId);
    }

    fun showDefaultRationaleView(title: String, messageId: Int): DynamicPermissionManager {
        val string = activity.getString(messageId)
        return showDefaultRationaleView(title, string);
    }

    /**
     * When both CAMERA and RECORD_AUDIO were denied, a combined message is used. Otherwise only
     * the first denied string picks the message, and unmapped groups fall back to a fixed text.
     * The list must be non-empty, which holds when this is called from the denied view.
     */
    private fun getDeniedHintMessage(): String {
        val appName = getAppName(activity)
        return if (deniedPermission.contains(Manifest.permission.CAMERA) && deniedPermission.contains(Manifest.permission.RECORD_AUDIO)) {
            activity.resources.getString(R.string.multiapp_permission_recordvideo_message, appName)
        } else {
            when (Permission.from(deniedPermission[0])) {
                Permission.CAMERA -> activity.resources.getString(R.string.multiapp_permission_camera_message, appName)
                Permission.LOCATION -> activity.resources.getString(R.string.multiapp_permission_location_message, appName)
                Permission.STORAGE -> activity.resources.getString(R.string.multiapp_permission_storage_message, appName)
                Permission.MICAROPHONE -> activity.resources.getString(R.string.multiapp_permission_microphone_message, appName)
                Permission.PHONE -> activity.resources.getString(R.string.multiapp_permission_phone_message, appName)
                Permission.CONTACTS -> activity.resources.getString(R.string.multiapp_permission_contacts_message, appName)
                Permission.SMS -> activity.resources.getString(R.string.multiapp_permission_sms_message, appName)
                else -> "检测到当前应用缺少必要权限,请打开所需权限"
            }
        }
    }

    /**
     * The positive button dismisses the dialog and opens app settings. The negative button
     * dismisses it and reports the denial, which also runs cleanUp.
     */
    fun showDefaultDeniedView(title: String,
                              message: String
    ): DynamicPermissionManager {
        this.customDeniedView = object : CustomDeniedView {
            override fun show(callBack: DeniedCallBack?, deniedPermission: ArrayList<String>?) {
                DefaultDialog()
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton("去设置",
                        { d, _ -> d.dismiss(); callBack?.notifyToSettingsActivity() }
                    )
                    .setNegativeButton("取消",
                        { d, _ -> d.dismiss(); callBack?.notifyUserToCancel() }
                    ).show(activity.fragmentManager, "")
            }
        }
        return this
    }

    /**
     * Unlike the overload above, the message is built when the dialog is shown, so it reflects the
     * current denied list.
     */
    fun showDefaultDeniedView(): DynamicPermissionManager {
        this.customDeniedView = object : CustomDeniedView {
            override fun show(callBack: DeniedCallBack?, deniedPermission: ArrayList<String>?) {
                DefaultDialog()
                    .setMessage(getDeniedHintMessage())
                    .setTitle("提示")
                    .setPositiveButton("去设置",
                        { d, _ -> d.dismiss(); callBack?.notifyToSettingsActivity() }
                    )
                    .setNegativeButton("取消",
                        { d, _ -> d.dismiss(); callBack?.notifyUserToCancel() }
                    ).show(activity.fragmentManager, "")
            }
        }
        return this
    }

    /**
     * Checks the given strings directly and ignores the requested groups.
     */
    @Deprecated("replace with DynamicPermissionManager.hasAllPermission()")
    fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        hasPermission(context, it)
    }

    /**
     * isDestroyed exists only from API 17, so on older versions only isFinishing is checked.
     */
    private fun isActivityFinished(): Boolean {
        return activity.isFinishing
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
    }


    companion object {
        /**
         * Mutable and exposed as a Java field. Its value is passed as the request code to the
         * fragment's requestPermissions.
         */
        @JvmField
        var PERMISSION_REQUEST_CODE = 0x7
        const val TAG = "PERMISSION"
        /**
         * Shared by every manager instance in the process.
         */
        private var config: DynamicPermissionConfig? = null

        @JvmStatic
        fun from(activity: Activity) = DynamicPermissionManager(activity)

        private fun hasPermission(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * A null context yields false. With no permissions given, all() returns true.
         */
        @JvmStatic
        fun hasAllPermission(context: Context?,vararg permissions: String): Boolean {
            if(context == null){
                return false
            }
            return permissions.all {
                hasPermission(context, it)
            }
        }

        @JvmStatic
        fun setPermissionConfig(config: DynamicPermissionConfig) {
            this.config = config
        }
    }

}
