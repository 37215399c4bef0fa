/*
 * Forwards a chosen message to the contacts picked in a contact chooser, and passes send_message
 * events from the event bus on to the open conversation. The chooser calls onSubmit, which turns
 * its selection into users; showSendDialog builds one conversation per user into
 * mSendConversations and shows a ForwardDialog whose confirm button calls onConfirm. onConfirm
 * shows the loading view, runs transportMessage over mSendConversations and starts a ten-second
 * timer that also hides the loading view. transportMessage runs transportMessagesCheck first, then
 * sends targetMessage and any extra text to each conversation in turn, and completes the chooser
 * at the end. Activities are held through weak references, and the dialog and toast steps do
 * nothing once the activity is destroyed or finishing.
 */
package com.dortefen.mobile.plat.compo

import android.annotation.SuppressLint
import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.callback.SendMessageCallback
import com.dortefen.mobile.imkit.chat.forward.ForwardDialog
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.IMLogger
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.compo.data
import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy
import com.dortefen.mobile.plugin.contact.adapter.create.Convert
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * 负责提供 contact 业务UI层与逻辑层的接入, 转发消息,
 * 监听 send_message 事件
 */
open class ForwardStrategy : ContactStrategy(), ForwardDialog.OnCheckedClickListener, SendMessageCallback {

    /**
     * 转发消息
     */
    var targetMessage: IMessage<*>? = null

    /**
     * 媒体文件
     */
    var mediaFiles: ArrayList<String>? = null

    /**
     * Kept so transportMessage can call onCompleted on it when forwarding ends or fails.
     */
    protected var mChooser: ContactChooser? = null
    /**
     * Extra text typed in the dialog, already trimmed; when it is empty, no follow-up text message
     * is sent.
     */
    protected var mAddMessage = ""
    /**
     * Written by showSendDialog and read by transportMessage and getSelectImUsers, so it always
     * holds the recipients of the dialog shown last.
     */
    protected var mSendConversations: ArrayList<IConversation>? = null

    protected var dialog: ForwardDialog? = null
    protected var dialogBuilder: ForwardDialog.Builder? = null
    /**
     * Activity the current dialog was built for; showSendDialog compares it with curContext to
     * decide whether the dialog can be reused.
     */
    protected var lastCtx: WeakReference<Activity>? = null
    /**
     * Handle to the ten-second loading timer started in onConfirm.
     */
    protected var countDownSubscriber: Disposable? = null

    init {
        // Registration lets eventBusEvent receive send_message events.
        if (!EventBus.getDefault().isRegistered(this)) {
            MyEventBus.getInstance().register(this)
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun getSelectImUsers(): ArrayList<IMUser> {
        val imUsers = ArrayList<IMUser>(9)

        mSendConversations?.let { items ->
            if (items.isNotEmpty()) {
                items.forEach {
                    if (it.isGroup) {//群
                        it.fromUser?.isGroup = true
                    }
                    imUsers.add(it.fromUser)
                }
            }
        }
        return imUsers
    }

    override fun onSuccess(message: IMessage<*>?) = Unit
    override fun onUpdate() = Unit
    override fun onDelete(messageId: Long) = Unit

    override fun onUpdate(message: IMessage<*>?) {
    }

    /**
     * The chooser is stored before the activity check, so a later onCompleted call can reach it
     * even when this call returns early.
     */
    override fun onSubmit(chooser: ContactChooser) {
        mChooser = chooser
        val activity = curContext?.get() ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        // 获取选择的结果
        val data = chooser.data
        if (data.isNullOrEmpty()) {
            toast("\u6ca1\u6709\u9009\u4e2d\u4efb\u4f55\u4f1a\u8bdd!")
        } else {
            showSendDialog(Convert.getSelectedIContact2Bean(data))
        }
    }

    /**
     * Builds one conversation per user: groups get type 3 and non-groups type 1, each with its own
     * target source, and the user's id becomes targetId. For example, one group user and one
     * single user give two conversations with types 3 and 1.
     */
    protected fun getConversations(users: ArrayList<IMUser>): ArrayList<IConversation> {
        val conversations = ArrayList<IConversation>()
        if (users.isEmpty()) {
            return conversations
        }

        users.forEach {
            val c = IConversation()
            c.conversationType = if (it.isGroup) 3 else 1
            c.targetSource = if (it.isGroup) 60031597 else 10031597
            c.targetId = it.id
            c.fromUser = it
            conversations.add(c)
        }

        return conversations
    }

    /**
     * Returns without changing mSendConversations when the activity is gone.
     */
    protected fun showSendDialog(sendUsers: ArrayList<IMUser>) {
        val activity = curContext?.get()
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        mSendConversations = getConversations(sendUsers)

        // 更新 Dialog 引用
        if (lastCtx?.get() == activity && dialogBuilder != null) {
            dialogBuilder?.setCheckListener(this)
            dialogBuilder?.setConversationInfo(sendUsers)
        } else {
            this.lastCtx = this.curContext
            dialogBuilder = ForwardDialog.Builder(activity)
                    .setConversationInfo(sendUsers)
                    .setForwardMessage(targetMessage)
                    .setCheckListener(this)
            dialog = dialogBuilder?.create()
        }
        IMLogger.dCon("ForwardActivity", "showSendDialog", mSendConversations)
        dialog?.show()
    }

    override fun onConfirm(addMessage: String?) {
        // Null becomes an empty string, and so does text made only of spaces. For example, "  hi "
        // becomes "hi".
        mAddMessage = addMessage?.trim().orEmpty()

        // 确认转发后开始计时 10s
        loadingView?.showLoading()
        transportMessage()
        // Emits ticks 0 to 10, one per second starting at once, so it completes about ten seconds
        // after confirm and hides the loading view even if sending has not finished.
        countDownSubscriber = Flowable.intervalRange(0L, 11L, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { loadingView?.dismissLoading() }
                .subscribe()
    }

    /**
     * A failed send only hides the loading view; the forward stream itself continues.
     */
    override fun onFail(message: IMessage<*>?) {
        loadingView?.dismissLoading()
    }

    @SuppressLint("CheckResult")
    protected open fun transportMessage() {
        // If a blocked user is selected, nothing is sent and the check has already hidden the
        // loading view.
        if (transportMessagesCheck()) {
            Flowable.fromIterable(mSendConversations)
                    .observeOn(Schedulers.io())
                    .doOnNext {
                        // Every conversation waits 400 ms on an IO thread before its message is
                        // built, which spaces out the sends.
                        SystemClock.sleep(400)
                    }
                    .filter {
                        it != null
                    }
                    .map {
                        TransportMessage.resolveTargetConversation(it!!)
                    }
                    .map {
                        val msg: IMessage<*> = TransportMessage.configMsg(it, targetMessage)
                        val smHelper: SendMessageHelper = TransportMessage.createForwardHelper(it, this)
                        // Bundles the message, its send helper, the media files and the current
                        // activity into one action, so the later stages reuse the same helper.
                        SendMsgAction(msg, smHelper, mediaFiles, targetMessage, curContext?.get(), isMulti)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // The send runs on the main thread, and then the stream switches back to
                        // IO.
                        it.send()
                    }
                    .observeOn(Schedulers.io())
                    .filter {
                        // Drops items only for the follow-up text step. The sends above have
                        // already run, so completion still fires after the last conversation.
                        !TextUtils.isEmpty(mAddMessage)
                    }
                    .doOnNext {
                        // Waits 900 ms after each send before the extra text goes out through the
                        // same helper, so with extra text each conversation takes about 1.3 s of
                        // sleep.
                        SystemClock.sleep(900)
                    }
                    .doOnNext {
                        it.smHelper.sendTextMessage(mAddMessage)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, { throwable ->
                        (throwable as java.lang.Throwable).printStackTrace()
                        toast("\u8f6c\u53d1\u5931\u8d25")
                        loadingView?.dismissLoading()
                        mChooser?.onCompleted()
                    }, {
                        // 转发结束
                        currentActivity?.also {
                            // The success toast and the chooser completion happen only while the
                            // current activity is alive.
                            Toast.makeText(it, it.getString(R.string.send_done), Toast.LENGTH_SHORT).show()
                            mChooser?.onCompleted()
                        }
                        // Runs only after every conversation has been processed; the error path
                        // shows a failure toast, hides the loading view and completes the chooser.
                        loadingView?.dismissLoading()
                        Log4Utils.d("transportMessage", "complete")
                    })
        }
    }


    /**
     * 离职者不允许被转发
     */
    protected fun transportMessagesCheck(): Boolean {
        // Returns false as soon as any selected user's username equals the fixed marker string.
        // Even one match blocks the whole forward, hides the loading view and shows a toast. An
        // empty selection passes.
        val imUserList: ArrayList<IMUser> = this.getSelectImUsers()
        var isSingle = false
        for (d in imUserList) {
            @Suppress("SpellCheckingInspection")
            if (!TextUtils.isEmpty(d.username) && "\u5355\u804a" == d.username) {
                isSingle = true
                break
            }
        }
        if (isSingle) {
            loadingView?.dismissLoading()
            toast("\u4e0d\u53ef\u4ee5\u9009\u62e9\u4e0e\u79bb\u804c\u7528\u6237\u8fdb\u884c\u804a\u5929")
        }
        return !isSingle
    }

    override fun addMessage(message: IMessage<*>?) {
        // A null message, or no current conversation, does nothing.
        message ?: return
        ConManager.getInstance().currentConversation?.also {
            // Only messages for the conversation that is open now are marked SENT and sent on
            // through forwardAddMessage.
            if (it.targetId == message.targetId) {
                message.sentStatus = IMessage.SentStatus.SENT
                MyEventBus.getInstance().forwardAddMessage(message)
            }
        }
    }

    @Subscribe
    fun eventBusEvent(event: MyEventBusEvent?) {
        if (event == null) {
            return
        }
        val type = event.type
        val msg = event.data
        // Other event types are ignored. The data of a send_message event is cast to IMessage
        // before it is handed to addMessage.
        if ("send_message" == type) {
            addMessage(msg as IMessage<*>)
        }
    }

    /**
     * Yields null for a missing, destroyed or finishing activity, so callers such as toast skip UI
     * work then.
     */
    val currentActivity: Activity?
        get() {
            val ctx = curContext?.get()
            if (ctx == null || ctx.isDestroyed || ctx.isFinishing) {
                return null
            }
            return ctx
        }

    /**
     * Same liveness rule as currentActivity, applied to srcContext.
     */
    val srcActivity: Activity?
        get() {
            val ctx = srcContext?.get()
            if (ctx == null || ctx.isDestroyed || ctx.isFinishing) {
                return null
            }
            return ctx
        }

    /**
     * Silently shows nothing when there is no live current activity.
     */
    protected fun toast(string: String) {
        val activity = currentActivity
        if (activity != null) {
            Toast.makeText(activity, string, Toast.LENGTH_SHORT).show()
        }
    }
}
