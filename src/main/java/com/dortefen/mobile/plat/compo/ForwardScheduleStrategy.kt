/*
 * Shares the contacts chosen in the picker as a card and, when extra text was typed, also sends
 * that text to each of them. onSubmit exits if the activity is gone or nothing was selected, and
 * otherwise opens the send dialog. transportMessage then runs on an IO thread: it makes one
 * card-share request for all recipients and then handles each conversation in turn. appId, topicId
 * and data are read when transportMessage runs, so they must be set before it. Both the success
 * and error paths set a ShareResult extra on srcActivity's result and tell the chooser it is done.
 */
package com.dortefen.mobile.plat.compo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast

import com.google.gson.Gson
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.utils.Log4Utils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.dynamiccard.ICardRequest
import com.dortefen.mobile.imkit.sdkmanager.SDKManager
import com.dortefen.mobile.imlib.model.IPair
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.compo.ContactChooser
import com.dortefen.mobile.plugin.compo.data
import com.dortefen.mobile.plugin.contact.adapter.create.Convert

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 会话转发策略
 */

class ForwardScheduleStrategy : ForwardStrategy() {

    /**
     * When this is null, cardShare sends no request.
     */
    var cardRequest: ICardRequest? = SDKManager.getInstance().cardRequest
    var appId: String? = null
    var topicId: String? = null
    var data: String? = null
    /**
     * Makes a single request that carries every recipient, packed as a JSON string under toUsers;
     * the callbacks do nothing with the result.
     */
    private fun cardShare(appId: String?, topicId: String?, userList: ArrayList<IConversation>, data: String?) {
        val params = ParamsArrayList()
        params.addString("appId", appId)
        params.addString("topicId", topicId)
        val toUsers = transformUserList(userList)
        params.addString("toUsers", toUsers)
        params.addString("data", data)
        cardRequest?.cardShare(null, params, object : IRequestUICallBack() {
            override fun onUIThreadSuccess(requestID: String, result: Any, extra: java.util.HashMap<*, *>?) {
            }

            override fun onUIThreadFail(requestID: String, errorCode: String, errorMsg: String, extra: java.util.HashMap<*, *>?) {
            }

        })

    }

    /**
     * A list of two conversations gives a JSON array of their two pair strings, in list order. A
     * null or empty list gives an empty string rather than "[]".
     */
    private fun transformUserList(userList: ArrayList<IConversation>?): String {
        if (userList == null || userList.isEmpty()) return ""
        val list = ArrayList<String>()
        userList.forEach {
            val pair = IPair(it.targetId, it.targetSource)
            list.add(pair.pairString)
        }
        return Gson().toJson(list)
    }



    override fun onSubmit(chooser: ContactChooser) {
        this.mChooser = chooser
        if (curContext == null) {
            return
        }
        val activity = curContext!!.get()
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // An empty selection stops here with a toast, so the send dialog only opens when at least
        // one conversation is selected.
        val datas = chooser.data
        if (datas == null || datas.isEmpty()) {
            toast("没有选中任何会话!")
            return
        }
        showSendDialog(Convert.getSelectedIContact2Bean(datas))
    }

    @SuppressLint("CheckResult")
    override fun transportMessage() {
        if (!transportMessagesCheck()) return
        // The whole list is emitted once, so the card share runs once before the list is split
        // into one item per conversation.
        Flowable.just(mSendConversations!!)
                .doOnNext {
                    cardShare(appId, topicId, it, data)
                }
                .flatMap { list -> return@flatMap Flowable.fromIterable(list) }
                .doOnNext { SystemClock.sleep(400) }
                .filter {
                    // Null entries are dropped before the target conversation is resolved.
                    it != null
                }
                .map {
                    TransportMessage.resolveTargetConversation(it)
                }
                .map {
                    val messageBase = TransportMessage.configMsg(it, targetMessage)

                    val sendMessageHelper = TransportMessage.createForwardHelper(it, this)

                    val activity = curContext?.get()
                    return@map SendMsgAction(messageBase, sendMessageHelper, mediaFiles, targetMessage, activity, false)
                }

                // the extra text message is only sent when one was entered
                .filter { !TextUtils.isEmpty(mAddMessage) }
                .doOnNext { SystemClock.sleep(900) }
                .doOnNext {
                    // The text goes through each conversation's own helper, so every recipient
                    // gets a separate text message. Each one waits 400 ms plus 900 ms before it is
                    // sent.
                    it.smHelper.sendTextMessage(mAddMessage)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    (it as java.lang.Throwable).printStackTrace()
                    // On error the activity still ends with RESULT_OK, but ShareResult is set to
                    // false.
                    val intent = Intent()
                    intent.putExtra("ShareResult", false)
                    srcActivity?.setResult(Activity.RESULT_OK, intent)
                    mChooser?.onCompleted()
                }, {
                    loadingView?.dismissLoading()

                    // The toast, result and chooser completion only happen when srcActivity is
                    // non-null.
                    srcActivity?.let {

                        Toast.makeText(it, R.string.forward_already, Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.putExtra("ShareResult", true)
                        it.setResult(Activity.RESULT_OK, intent)
                        mChooser?.onCompleted()
                        Log4Utils.d("transportMessage","complete")
                    }
                })

    }

}
