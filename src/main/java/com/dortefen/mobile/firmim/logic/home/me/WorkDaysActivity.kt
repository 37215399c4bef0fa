/*
 * Shows a work-days card for the user and lets them save it as a photo or share it to WeChat. The
 * card is filled from intent extras and from a card fetched through UserHelper. Each action button
 * stores a tag and asks for storage permission. On grant, the card and root views are rendered to
 * bitmaps, merged with a watermark and written as a JPEG. The tag is then posted to the weakly
 * held handler, which either shows a toast or runs the WeChat share path, and the isComplete flag
 * blocks further taps until the handler or a permission cancel resets it.
 */
package com.dortefen.mobile.firmim.logic.home.me

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dortefen.dynamic.permission.DynamicPermissionManager
import com.dortefen.dynamic.permission.Permission
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.firmim.R
import com.dortefen.mobile.imkit.sdkcore.model.DCard
import com.dortefen.mobile.imkit.unit.UserHelper
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.plugin.weblib.sdk.Global

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class WorkDaysActivity : BaseActivity() {

    /**
     * Edge length in pixels of the square thumbnail that share passes to createScaledBitmap for
     * the WeChat message.
     */
    private val thumeSize = 150
    /**
     * Absolute path of the last JPEG written by saveBitmap, read later by shareToWechat and share;
     * it stays null until a save has set it.
     */
    private var path: String? = null
    private var api: IWXAPI? = null
    /**
     * Re-entry guard: each button handler sets it false before starting, so repeated taps are
     * ignored until a handler message or a permission cancel sets it true again.
     */
    private var isComplete = true
    /**
     * Outcome to run after saving: 0 shows a success toast, 1 shares to the timeline scene, 2
     * shares to a chat scene.
     */
    private var tag = 0
    private val ymd = "yyyy/MM/dd"
    /**
     * Pattern used to parse the boardTime extra before it is reformatted with ymd.
     */
    private val ymdhms = "yyyy-MM-dd hh:mm:ss"
    private val permissionsCode = 256
    /**
     * The handler holds the activity only through a WeakReference, so messages delayed 50 ms are
     * dropped if the activity is gone.
     */
    private val handler = MyHandler(this)
    companion object {
        class MyHandler(test: WorkDaysActivity) : Handler() {
            private val reference: WeakReference<WorkDaysActivity> = WeakReference(test)
            override fun handleMessage(msg: Message) {
                val activity = reference.get()
                // Messages arriving after onDestroy are ignored, so no toast or share touches a
                // destroyed activity.
                if (activity != null && !activity.isDestory) {
                    when (msg.what) {
                        0 -> activity.toast("图片保存成功")
                        // In the WeChat SDK request, scene 1 is the timeline and scene 0 is a chat
                        // session; tag 1 comes from the friendCircle button and tag 2 from the
                        // weChat button.
                        1 -> activity.shareToWechat(1)
                        2 -> activity.shareToWechat(0)
                        3 -> activity.toast("图片保存失败")
                        else -> {
                        }
                    }
                    // Runs for every handled message, failures included, so the buttons work again
                    // once the outcome is shown.
                    activity.isComplete = true
                }
            }
        }
    }

    /**
     * Set in onDestroy and checked by both the handler and the network callback before they touch
     * views.
     */
    private var isDestory = false

    private val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Starts the card fade-out, then finishes; overridePendingTransition is called after
     * super.finish so the exit animation replaces the default one.
     */
    override fun finish() {
        scaleOut()
        super.finish()
        overridePendingTransition(0, R.anim.fade_out_animator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the activity's own enter animation is suppressed and
        // scaleIn supplies the visible effect.
        disableActivityAnim()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_days)
        initView()
        // initData creates the WeChat api, so share, checkVersionValid and the install check only
        // work once this has run.
        initData()
    }

    override fun onDestroy() {
        isDestory = true
        super.onDestroy()
    }


    /**
     * Receives the result of getCardInfo; a failure shows the server's error text through the
     * application context.
     */
    private val callback = object : IRequestUICallBack() {
        override fun onUIThreadFail(requestID: String?, errCode: String?, errStr: String?, paramObj: HashMap<*, *>?) {
            Toast.makeText(BaseApplication.getAppContext(), errStr, Toast.LENGTH_SHORT).show()
        }

        override fun onUIThreadSuccess(requestID: String?, result: Any?, paramObj: HashMap<*, *>?) {
            // The response can arrive after the activity is destroyed, in which case it is
            // dropped.
            if (isDestory) return
            // "cardInfo" is the request ID passed in getCardInfo, echoed back here.
            if (requestID == "cardInfo" && result is DCard) {
                if (!result.imgUrl.isNullOrEmpty()) {
                    val view= findViewById<ImageView>(R.id.image)
                    // The same drawable serves as placeholder and error image; only a successful
                    // load shows the quote marks, even if title and subtitle are empty.
                    Glide.with(this@WorkDaysActivity).asBitmap().load(result.imgUrl).placeholder(R.drawable.bg_work_days_image).error(R.drawable.bg_work_days_image).fitCenter().into(object : BitmapImageViewTarget(view) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            findViewById<ImageView>(R.id.quotesRight).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.quotesLeft).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.image).setImageBitmap(resource)
                        }
                    })
                }
                // Quote marks are hidden only when both texts are empty, e.g. a title with no
                // subtitle keeps them visible; a later Glide success still makes them visible.
                val isVisible = if (result.title.isNullOrEmpty() && result.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!result.title.isNullOrEmpty()){
                    findViewById<TextView>(R.id.textChinese).text = result.title
                }
                if (!result.subTitle.isNullOrEmpty()){
                    findViewById<TextView>(R.id.textEnglish).text = result.subTitle
                }
                findViewById<ImageView>(R.id.quotesRight).visibility = isVisible
                findViewById<ImageView>(R.id.quotesLeft).visibility = isVisible
            }
            return
        }
    }

    private fun checkVersionValid(context: Context): Boolean {
        val api = this.api
        // Requires api to be non-null, which initData guarantees; it compares the SDK-reported
        // supported API level against a fixed threshold.
        return api!!.wxAppSupportAPI >= 654314752
    }

    //分享图片到微信
    fun shareToWechat(scene: Int) {
        // Only reached through the handler after saveBitmap has set path.
        val file = File(path)
        if (!file.exists()) {
            Toast.makeText(this, "图片不存在，请重试", Toast.LENGTH_LONG).show()
            return
        }
        // A FileProvider content URI is used when both the WeChat API level and Android N or later
        // allow it; otherwise the raw file path is passed.
        if (checkVersionValid(this) && checkAndroidNotBelowN())
            share(scene, getFileUri(this, file))
        else
            share(scene, path)
    }

    private fun initView() {
        // createFromAsset throws if the font asset is missing, which would fail onCreate.
        val customFont = Typeface.createFromAsset(assets, "don58-Regular.ttf")
        findViewById<TextView>(R.id.workDaysTxt).typeface = customFont
        // Consumes taps on the card so they do not fall through to the root, whose listener closes
        // the screen.
        findViewById<FrameLayout>(R.id.card).setOnClickListener {
            //点击卡片不消失
        }
        findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
            scaleOut()
            finish()
        }
        findViewById<ImageButton>(R.id.close).setOnClickListener {
            scaleOut()
            finish()
        }
        findViewById<ImageView>(R.id.weChat).setOnClickListener {
            if (isComplete) {
                if (isWeChatInstalled()) {
                    isComplete = false
                    // Tag 2 makes the handler call shareToWechat(0), the chat scene.
                    checkPermission(2)
                    AnalysisCenter.onEvent(this, "v4_personal_center_workingday_shared_friends")
                } else {
                    toast("未安装微信，请安装后再试")
                }
            }
        }

        findViewById<ImageView>(R.id.savePicture).setOnClickListener {
            if (isComplete) {
                isComplete = false
                // Tag 0 ends with only a success toast after saving.
                checkPermission(0)
                AnalysisCenter.onEvent(this, "v4_personal_center_workingday_save")
            }
        }

        findViewById<ImageView>(R.id.friendCircle).setOnClickListener {
            if (isComplete) {
                if (isWeChatInstalled()) {
                    isComplete = false
                    // Tag 1 makes the handler call shareToWechat(1), the timeline scene.
                    checkPermission(1)
                    AnalysisCenter.onEvent(this, "v4_personal_center_workingday_shared_circle")
                } else {
                    toast("未安装微信，请安装后再试")
                }
            }
        }

        scaleIn()
    }

    //检测是否安装微信
    private fun isWeChatInstalled(): Boolean {
        // The SDK check runs first; only if it does not report true are installed packages scanned
        // for the WeChat package name.
        if (api?.isWXAppInstalled == true) {
            return true
        }
        val packageInfo = this.packageManager.getInstalledPackages(0)
        if (packageInfo != null) {
            val newInfo = packageInfo.firstOrNull { it.packageName.equals("com.tencent.mm") }
            return newInfo != null
        }
        return false
    }

    private fun initData() {
        api = WXAPIFactory.createWXAPI(this, Global.MIS_WX_PAY_APPID, false)
        val boardTime = intent.getStringExtra("boardTime")
        val workDay = intent.getStringExtra("workDays")
        val userName = intent.getStringExtra("userName")
        val headUrl = intent.getStringExtra("headImageUrl")
        findViewById<TextView>(R.id.workDaysTxt).text = workDay
        findViewById<TextView>(R.id.name).text = userName
        val sdf = SimpleDateFormat(ymdhms, Locale.CHINA)
        if (!TextUtils.isEmpty(boardTime)) {
            // boardTime must match ymdhms or parse throws; the parsed date is reformatted to ymd
            // and joined with today's date as "start-today".
            val d = sdf.parse(boardTime)
            val s = SimpleDateFormat(ymd, Locale.CHINA).format(d)
            findViewById<TextView>(R.id.startEnd).text = "$s-${getToday()}"
        }
        val view= findViewById<CircleImageView>(R.id.headImage)
        // The avatar is center-cropped with the male icon as placeholder and error; setResource is
        // overridden to put the bitmap straight on the circle view.
        Glide.with(this).asBitmap().load(headUrl).centerCrop().error(R.drawable.icon_favicon_male).placeholder(R.drawable.icon_favicon_male).into(object : BitmapImageViewTarget(view) {
            override fun setResource(resource: Bitmap?) {
                findViewById<CircleImageView>(R.id.headImage).setImageBitmap(resource)
            }
        })

        getCardInfo()
    }

    //得到卡片信息
    private fun getCardInfo() {
        // The first argument is the request ID that the callback matches on.
        UserHelper.getInstance().getUserCard("cardInfo", "workDays", callback)
    }

    private fun checkPermission(t: Int) {
        // Stored before the request so that saveBitmap can post it once the file is written.
        tag = t
        DynamicPermissionManager
                .from(this)
                .request(Permission.WRITE_STORAGE)
                .showDefaultRationaleView("权限提示", "此功能需要您授权存储权限，才能保存图片到相册")
                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                .granted {
                    savePictureFromView()
                }
                .cancel {
                    // No handler message will follow a cancel, so the guard is reset here.
                    isComplete = true

                }.checkPermission()
    }

    private fun savePictureFromView() {
        val flHAirMenu = findViewById<ConstraintLayout>(R.id.imageLayout)
        val bmp = getBitmapByView(flHAirMenu)
        val bmp2 = findViewById<ConstraintLayout>(R.id.root)
        // The root capture is painted solid white, so it only supplies the canvas size and
        // background for the merged image.
        val rootBmp = setBitmapCalor(getBitmapByView(bmp2), Color.WHITE)

        if (bmp == null) {
            // Message 3 shows the failure toast and resets isComplete after a 50 ms delay.
            handler.sendEmptyMessageDelayed(3, 50)
            return
        }

        var merge = mergeBitmap(rootBmp, bmp)
        if (merge == null) {
            handler.sendEmptyMessageDelayed(3, 50)
            return
        }

        val date = Date()
        val mSimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        // File name is a timestamp to the second, i.e. 14 digits followed by ".JPEG".
        val mPicName = mSimpleDateFormat.format(date) + ".JPEG"
        saveBitmap(merge, mPicName)
    }

    private fun toast(msg:String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap; createBitmap throws
     * if the view has zero width or height.
     */
    private fun getBitmapByView(mView: View): Bitmap {
        val width = mView.width
        val height = mView.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        mView.draw(canvas)
        return bitmap!!
    }

    /**
     * 将内容图和底部水印图合并到背景图中,
     *
     * @param backBitmap 要合并图片的背景图
     * @param frontBitmap 要合并图片的内容图
     * @return Bitmap 合并后的图
     */
    private fun mergeBitmap(backBitmap: Bitmap?, frontBitmap: Bitmap?): Bitmap? {

        // Returns null for missing or recycled inputs, which the caller turns into failure message
        // 3.
        if (backBitmap == null || backBitmap.isRecycled
                || frontBitmap == null || frontBitmap.isRecycled) {
            return null
        }
        val bottomImage = BitmapFactory.decodeResource(this.resources, R.mipmap.bottom_watermark)
        // A mutable copy is drawn on, so backBitmap itself is not changed.
        val bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)

        //绘制主图a
        val left = (backBitmap.width - frontBitmap.width) / 2
        // The content keeps its own size and the vertical gap is split one third above and two
        // thirds below; with a 1080x1920 back and 900x1200 front, the rect is left 90, top 240,
        // right 990, bottom 1440.
        val top = (backBitmap.height - frontBitmap.height) / 3
        val bottom = backBitmap.height - top * 2
        val right = backBitmap.width - left
        val pointFA = Rect(left, top, right, bottom)//图片的位置

        canvas.drawBitmap(frontBitmap, Rect(0, 0, frontBitmap.width, frontBitmap.height), pointFA, null)

        //绘制底部水印图b
        val leftB = (backBitmap.width - bottomImage.width) / 2
        // The watermark sits one watermark-height above the bottom edge; a 300x60 mark on a
        // 1080x1920 back lands at left 390, top 1800, right 690, bottom 1860.
        val topB = backBitmap.height - bottomImage.height * 2
        val bottomB = backBitmap.height - bottomImage.height
        val rightB = backBitmap.width - leftB
        val pointF = Rect(leftB, topB, rightB, bottomB)//图片的位置

        canvas.drawBitmap(bottomImage, Rect(0, 0, bottomImage.width, bottomImage.height), pointF, null)

        return bitmap
    }


    //将bitmap保存在SD卡上
    private fun saveBitmap(bmp: Bitmap, picName: String?) {
        var fOut: FileOutputStream? = null

        // On devices whose brand is exactly "Xiaomi" the file goes under DCIM/Camera; all others
        // write directly under DCIM.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + picName!!
        } else {  // 其他手机
            path = Environment.getExternalStorageDirectory().path + "/DCIM/" + picName!!
        }

        val file = File(path!!)// 将要保存图片的路径
        // Any existing file with the same timestamp name is removed before writing.
        if (file.exists()) file.delete()
        try {
            fOut = FileOutputStream(file)
            // Writes at JPEG quality 90, then inserts the file into MediaStore with picName as its
            // title.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut)) {
                fOut.flush()
                fOut.close()
                MediaStore.Images.Media.insertImage(this.contentResolver, file.absolutePath, picName, null)
            }
        } catch (e: FileNotFoundException) {
            handler.sendEmptyMessageDelayed(3, 50)
            e.printStackTrace()
            return
        } catch (e: IOException) {
            handler.sendEmptyMessageDelayed(3, 50)
            e.printStackTrace()
            return
        }

        // The scan broadcast makes the saved file visible to gallery apps; the stored tag is then
        // posted to the handler to run the chosen outcome.
        val uri = Uri.fromFile(file)
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        handler.sendEmptyMessageDelayed(tag, 50)
    }

    //获取当前日期
    private fun getToday(): String {
        val timeFormatter = SimpleDateFormat(ymd, Locale.CHINA)
        return timeFormatter.format(Calendar.getInstance().time)
    }

    //设置bitmap的背景色
    private fun setBitmapCalor(bmp: Bitmap?, color: Int): Bitmap? {
        // Returns null for a null input; otherwise it paints over the same bitmap and returns it.
        bmp ?: return null
        val canvas = Canvas(bmp)
        canvas.drawColor(color)
        return bmp
    }

    //bitmap转为byte[],needRecycle为true时回收bmp
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // Crops to a square of the smaller side taken from the top-left corner; e.g. 200x100
        // becomes 100x100, and the 150x150 thumbnail stays 150x150.
        var widthB = bmp.height
        var heightB = bmp.height

        if (bmp.height > bmp.width) {
            widthB = bmp.width
            heightB = bmp.width
        }
        // RGB_565 drops alpha; the square is then encoded as JPEG at quality 100 and recycled once
        // the bytes are taken.
        val b = Bitmap.createBitmap(widthB, heightB, Bitmap.Config.RGB_565)
        val canvas = Canvas(b)
        canvas.drawBitmap(bmp, Rect(0, 0, widthB, heightB), Rect(0, 0, widthB, heightB), null)
        if (needRecycle) {
            bmp.recycle()
        }

        val output = ByteArrayOutputStream()
        b.compress(Bitmap.CompressFormat.JPEG, 100, output)

        b.recycle()
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
        }

        return result
    }

    //分享
    private fun share(flag: Int, path: String?) {
        // Existence and thumbnail use the saved file at this.path, while the path argument, a
        // content URI or a file path, is what WeChat receives.
        val file = File(this.path)
        if (!file.exists()) {
            Toast.makeText(this, "图片不存在，请重试", Toast.LENGTH_LONG).show()
            return
        }

        val obj = WXImageObject()
        obj.imagePath = path

        val msg = WXMediaMessage()
        msg.mediaObject = obj

        val sourceBitmap = BitmapFactory.decodeFile(this.path)
        // The thumbnail is scaled to 150x150 regardless of the image's aspect ratio, and the
        // full-size source is recycled right after.
        val newBitmap = Bitmap.createScaledBitmap(sourceBitmap, thumeSize, thumeSize, true)
        sourceBitmap!!.recycle()
        msg.thumbData = bmpToByteArray(newBitmap, true)

        val req = SendMessageToWX.Req()
        // Transaction is "img" followed by the current time in milliseconds.
        req.transaction = buildTransaction("img")
        req.message = msg
        // flag 0 sends to a chat, flag 1 to the timeline.
        req.scene = flag
        api!!.sendReq(req)
    }

    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    //检测Android版本是否在N及以上
    private fun checkAndroidNotBelowN(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    private fun getFileUri(context: Context, file: File?): String? {
        if (file?.exists() != true) return null
        // getUriForFile throws if no FileProvider with the authority "<package>.fileprovider" is
        // declared.
        val uri = FileProvider.getUriForFile(context, "$packageName.fileprovider", file)
        // Grants WeChat read access to the content URI so it can open the image.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }


    /**
     * The card is made visible before the fade-in so the animation is shown.
     */
    private fun scaleIn() {
        findViewById<FrameLayout>(R.id.card).visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animator)
        findViewById<FrameLayout>(R.id.card).startAnimation(animation)
    }

    /**
     * Only animates; the card is not hidden here, and finish ends the screen.
     */
    private fun scaleOut() {
        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_animator)
        findViewById<FrameLayout>(R.id.card).startAnimation(fadeOut)
    }
}
