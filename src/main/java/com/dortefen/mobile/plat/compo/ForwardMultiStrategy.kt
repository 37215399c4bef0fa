/*
 * Forwards several messages together to each chosen conversation. onSubmit checks the host
 * activity and the selection, then converts the chosen contacts and passes them to showSendDialog.
 * transportMessage sends to mSendConversations one at a time on an io thread. For each target it
 * waits 400 ms, builds a SendMsgAction, and sends the messages list on the main thread. If
 * mAddMessage is non-empty, it waits 900 ms more and sends that text too. On completion it shows a
 * toast, posts "forward_finish" with whether the current conversation was a target, closes the
 * loading view and completes the chooser.
 */
package com.dortefen.mobile.plat.compo

import android.annotation.SuppressLint
import android.os.SystemClock
import android.widget.Toast
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.compo.data
import com.dortefen.mobile.plugin.contact.adapter.create.Convert
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 转发消息：多条合并转发策略
 */

class ForwardMultiStrategy : ForwardStrategy() {

    /**
     * Passed as is to sendMultiForward for every target conversation.
     */
    var messages: ArrayList<IMessage<*>>? = null

    private fun isCurrentCon(con: IConversation, sendToCurrent: AtomicBoolean){
        // Once the flag is true, later targets skip the comparison.
        if (!sendToCurrent.get() && con.targetId == ConManager.getInstance().currentConversation!!.targetId) {
            sendToCurrent.set(true)
        }
    }

    override fun onSubmit(chooser: ContactChooser) {
        // Stored before the checks so the stream's error and completion handlers can call
        // onCompleted.
        mChooser = chooser
        val curContext = curContext?.get()
        // A missing, destroyed or finishing activity returns silently, with no toast and no
        // dialog.
        if (curContext == null || curContext.isDestroyed || curContext.isFinishing) {
            return
        }
        val selectedIContacts = chooser.data
        if (selectedIContacts == null || selectedIContacts.isEmpty()) {
            toast("没有选中任何会话!")
            return
        }
        val conversations = Convert.getSelectedIContact2Bean(selectedIContacts)
        showSendDialog(conversations)
    }

    @SuppressLint("CheckResult")
    override fun transportMessage() {
        // Atomic because it is written on an io thread and read on the main thread at completion.
        val sendToCurrent = AtomicBoolean(false)
        Flowable.fromIterable(mSendConversations)
                .observeOn(Schedulers.io())
                .doOnNext { SystemClock.sleep(400) }
                .filter { con -> con != null }
                .doOnNext { con -> isCurrentCon(con!!, sendToCurrent) }
                .map {
                    var cpMessage = TransportMessage.configMsg(it, targetMessage)
                    val smHelper = TransportMessage.createForwardHelper(it, this)
                    // curContext may have been cleared by now, in which case null is passed.
                    SendMsgAction(cpMessage, smHelper, mediaFiles, targetMessage, curContext?.get(), isMulti)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { it.sendMultiForward(messages) }
                .observeOn(Schedulers.io())
                .filter { _ -> mAddMessage.isNullOrEmpty().not() }
                .doOnNext { SystemClock.sleep(900) }
                .doOnNext { it.smHelper.sendTextMessage(mAddMessage) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                }, { e ->
                    (e as java.lang.Throwable).printStackTrace()
                    // Any error ends the whole stream, so conversations not yet processed are not
                    // sent to.
                    toast("转发失败")
                    loadingView?.dismissLoading()
                    mChooser?.onCompleted()
                }, {
                    // This runs only on completion. The error path prints the trace, shows a
                    // failure toast, closes the loading view and completes the chooser.
                    currentActivity?.let {
                        // The toast appears only when currentActivity is non-null.
                        Toast.makeText(it, R.string.forward_already, Toast.LENGTH_SHORT).show()
                    }
                    // Tells listeners whether the open conversation was one of the targets.
                    MyEventBus.getInstance().post("forward_finish", sendToCurrent.get())
                    loadingView?.dismissLoading()
                    mChooser?.onCompleted()
                    Log4Utils.d("transportMessage", "complete")
                })

    }
}
