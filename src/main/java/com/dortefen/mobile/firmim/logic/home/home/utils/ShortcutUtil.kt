/*
 * Publishes launcher shortcuts for a list of apps on API 25 and later. The mCreated and
 * mIsProcessing flags, shared in this singleton, make addShortcut publish only once until
 * removeAll resets them. Each shortcut uses the app id as its id, gets an icon from a bitmap map
 * or a bundled resource, and opens DispatchActivity with the app id as an extra. A second path
 * loads icons through Glide on a task and publishes them with realAddShortcut.
 */
package com.dortefen.mobile.firmim.logic.home.home.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.util.ArrayMap
import androidx.annotation.RequiresApi
import com.bumptech.glide.Glide
import com.dortefen.mobile.base.common.task.AsyncTaskManager
import com.dortefen.mobile.base.common.task.MyRunnable
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.firmim.R
import com.dortefen.mobile.firmim.logic.home.MainActivity
import com.dortefen.mobile.firmim.push.DispatchActivity
import com.dortefen.mobile.pluginappcenter.model.AppModel

/**
 * 长按添加shortcut
 */
object ShortcutUtil {
    /**
     * Set only when setDynamicShortcuts reports success; while true, addShortcut returns without
     * doing anything.
     */
    private var mCreated: Boolean = false
    val TAG = ShortcutUtil::class.java.simpleName
    /**
     * True while a publish is under way; public, so code outside this object can read or reset it.
     */
    var mIsProcessing = false

    /**
     * Receives a loaded bitmap from inside the running task, not on the caller of getBitmap.
     */
    private interface Callback {
        fun onSuccess(bitmap: Bitmap)
    }

    fun addShortcut(context: Context, appModels: List<AppModel?>) {
        // These guards return before mIsProcessing is set, so a rejected call leaves both flags as
        // they were.
        if (mCreated || mIsProcessing) {
            return
        }
        if (appModels.isEmpty()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }
        // Set before the publish below; addShortcutByResource clears it after calling
        // setDynamicShortcuts.
        mIsProcessing = true
        val advanceDrawable = getAdvanceDrawable()
        addShortcutByResource(context, appModels, advanceDrawable)
    }


    fun removeAll(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }

        // Without a ShortcutManager nothing is removed and both flags keep their values.
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
            ?: return

        // An empty list replaces all dynamic shortcuts; the flags are then reset whatever the
        // result, so addShortcut can publish again.
        val setDynamicShortcuts =
            shortcutManager.setDynamicShortcuts(ArrayList<ShortcutInfo>())
        mCreated = false
        mIsProcessing = false
        Log4Utils.d(TAG, "移除应用 " + if (setDynamicShortcuts) "成功" else "失败")
    }

    private fun addShortcutByResource(context: Context, appModels: List<AppModel?>, advanceDrawable: ArrayMap<String, Int>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }
        val shortcutManager: ShortcutManager = context.getSystemService(ShortcutManager::class.java)
            ?: return

        val shortcuts: MutableList<ShortcutInfo> = ArrayList()
        // Nulls are dropped first, then the list is cut to the launcher's per-activity limit; with
        // a limit of 4 and six non-null apps, only the first four are published, in list order.
        for (appModel in appModels.filterNotNull().take(shortcutManager.maxShortcutCountPerActivity)) {
            shortcuts.add(createShortcut(context, appModel, null, advanceDrawable))
            Log4Utils.d(TAG, "添加的应用 " + appModel.title)
        }
        // Replaces every dynamic shortcut published earlier with this list.
        val setDynamicShortcuts = shortcutManager.setDynamicShortcuts(shortcuts)
        if (setDynamicShortcuts) {
            mCreated = true
        }
        mIsProcessing = false
        Log4Utils.d(TAG, "添加shortcut " + if (setDynamicShortcuts) "成功" else "失败")
    }

    /**
     * Bundled icons for three fixed app ids; any other app gets a shortcut without an icon on this
     * path.
     */
    private fun getAdvanceDrawable(): ArrayMap<String, Int> {
        val advanceDrawable: ArrayMap<String, Int> = ArrayMap<String, Int>(3)
        advanceDrawable["dzgk"] = R.drawable.ic_shortcut_pay
        advanceDrawable["scanqr"] = R.drawable.ic_shortcut_scan
        advanceDrawable["dunopt"] = R.drawable.ic_shortcut_dun
        return advanceDrawable
    }

    private fun getBitmap(context: Context, url: String, callback: Callback) {
        val myRunnable: MyRunnable = object : MyRunnable("getBitmap") {
            override fun run() {
                // submit().get() blocks until a 50x50 center-cropped bitmap is ready, and throws
                // if loading fails, in which case the callback is not called.
                val bitmap: Bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .centerCrop()
                    .submit(50, 50)
                    .get()
                Log4Utils.d(TAG, "获取 " + url + " 的bitmap成功")
                callback.onSuccess(bitmap)
            }
        }
        AsyncTaskManager.getInstance().executeTask("getBitmap", myRunnable)
    }

    /**
     * Starts one icon load per non-null app and stores each result in bitmapMap under its app id.
     */
    private fun getBitmaps(
        context: Context,
        appModels: List<AppModel?>,
        bitmapMap: ArrayMap<String, Bitmap>
    ) {
        var mapIndex = 0
        for ((i, appModel) in appModels.filterNotNull().withIndex()) {
            val iconPath = appModel.iconPath
            getBitmap(context, iconPath, object : Callback {
                override fun onSuccess(bitmap: Bitmap) {
                    bitmapMap[appModel.appId] = bitmap
                    mapIndex++
                    if (mapIndex == appModels.size) {
                        realAddShortcut(context, appModels, bitmapMap)
                    }
                    if (i == appModels.size) {
                        mIsProcessing = false
                    }
                }
            })
        }
    }

    /**
     * Unlike addShortcutByResource, this publishes every non-null app with no per-activity cap,
     * takes icons only from bitmapMap, swallows exceptions from setDynamicShortcuts and leaves
     * mIsProcessing unchanged.
     */
    internal fun realAddShortcut(
        context: Context,
        appModels: List<AppModel?>,
        bitmapMap: ArrayMap<String, Bitmap>
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return
        val shortcuts: MutableList<ShortcutInfo> = ArrayList()
        for (appModel in appModels.filterNotNull()) {
            shortcuts.add(createShortcut(context, appModel, bitmapMap, null))
            Log4Utils.d(TAG, "添加的应用 " + appModel.title)
        }
        try {
            val setDynamicShortcuts = shortcutManager.setDynamicShortcuts(shortcuts)
            if (setDynamicShortcuts) {
                mCreated = true
            }
            Log4Utils.d(TAG, "添加shortcut " + if (setDynamicShortcuts) "成功" else "失败")
        } catch (ignored: Exception) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun createShortcut(
        context: Context,
        appModel: AppModel,
        bitmapMap: ArrayMap<String, Bitmap>?,
        advanceDrawable: ArrayMap<String, Int>?
    ): ShortcutInfo {
        // The app id is both the shortcut id and the appId extra, so publishing the same id again
        // updates that shortcut.
        val shortcut: ShortcutInfo.Builder = ShortcutInfo.Builder(context, appModel.appId)
        shortcut.setShortLabel(appModel.title)
        shortcut.setLongLabel(appModel.title)
        val shorcutBitmap = bitmapMap?.get(appModel.appId)
        // A loaded bitmap takes priority over a bundled resource; with neither, the shortcut is
        // built without an icon.
        if (shorcutBitmap != null) {
            shortcut.setIcon(Icon.createWithBitmap(shorcutBitmap))
        } else {
            val drawable = advanceDrawable?.get(appModel.appId)
            if (drawable != null) {
                shortcut.setIcon(Icon.createWithResource(context, drawable))
            }
        }
        val dispatchIntent = Intent()
        dispatchIntent.action = Intent.ACTION_MAIN
        dispatchIntent.setClass(context, DispatchActivity::class.java)
        // The extras mark the launch as coming from a shortcut and carry the app id to
        // DispatchActivity.
        dispatchIntent.putExtra("navigation_from", "shortcut")
        dispatchIntent.putExtra("appId", appModel.appId)
        shortcut.setIntent(dispatchIntent)
        return shortcut.build()
    }

    /**
     * Variant that reads the icon from iconPath as a content URI and opens MainActivity with
     * FLAG_ACTIVITY_CLEAR_TASK, without passing the app id.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun createShortcuts(context: Context, appModel: AppModel): ShortcutInfo {
        val shortcut: ShortcutInfo.Builder = ShortcutInfo.Builder(context, appModel.appId)
        shortcut.setShortLabel(appModel.title)
        shortcut.setLongLabel(appModel.title)
        shortcut.setIcon(Icon.createWithContentUri(appModel.iconPath))
        val dispatchIntent = Intent()
        dispatchIntent.action = Intent.ACTION_MAIN
        dispatchIntent.setClass(context, MainActivity::class.java)
        dispatchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        val intents = arrayOf(dispatchIntent)
        shortcut.setIntents(intents)
        return shortcut.build()
    }


}
