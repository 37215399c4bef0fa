/*
 * Draws a dynamic card message into a CardView that is 70% of the screen wide, and passes card
 * taps and button actions to cardInteractListener. setData fills the title, text and button areas
 * from the card body. It hides the text or button area when that area has no elements, and hides
 * the whole card when the body has none. onMessageClick handles a tap on the card itself: if the
 * card has a URL and clickState is not 2, it logs an analytics event and asks the listener to open
 * the URL without auth, at most once per 500 ms. CardView button callbacks are wrapped so that
 * each call also carries this message's body or appId.
 */
package com.dortefen.mobile.imkit.chat.chatholder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.gson.Gson
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.ScreenUtils
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.callback.CardInteractListener
import com.dortefen.mobile.imkit.chat.widget.dynamiccard.CardView
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody
import com.dortefen.mobile.lib.analysis.AnalysisCenter

import java.util.Properties

class DynamicCardHolder constructor(itemView: View) : ItemHolder<IMessageDynamicCardBody>(itemView) {


    /**
     * 上次点击的时间
     */
    private var lastClickTime: Long = 0
    /**
     * 500毫秒内只算一次点击
     */
    private var intervalTime: Long = 500

    override fun onMessageClick(message: IMessage<*>?): Boolean {
        if (null != message && message.messageBody is IMessageDynamicCardBody) {
            var cardBody = message.messageBody as IMessageDynamicCardBody
            //卡片地址不为空需要跳转
            //卡片跳转统一走这里，上层只需要响应即可
            if (null != cardBody.card && !TextUtils.isEmpty(cardBody.card.url)) {
                //卡片可点击才响应
                if (cardBody.card.clickState != 2) {

                    // The analytics event is logged before the debounce check, so rapid repeated
                    // taps are all counted even when they are ignored.
                    var requestProperties = Properties()
                    requestProperties.setProperty("appId", cardBody.appId)
                    AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_dynamic_card_click", requestProperties)
                    // lastClickTime changes only on accepted taps. Example: a first tap at 1000 ms
                    // gives 1000 > 500 and opens; a tap at 1300 ms gives 300 and is ignored; a tap
                    // at 1600 ms gives 600 and opens.
                    if (System.currentTimeMillis() - lastClickTime > intervalTime) {
                        lastClickTime = System.currentTimeMillis()

                        cardInteractListener?.let { lis ->
                            lis.openAction(cardBody.card.url, cardBody, false)
                        }
                    }

                }
            }
        }

        // Always reports false, whether or not the tap opened anything.
        return false
    }

    override fun setData(messageBody: IMessageDynamicCardBody) {
        // With no card the card view is hidden, so nothing from the previous message shows.
        val card = messageBody.card
        if (card == null) {
            itemView.findViewById<CardView>(R.id.card_view).visibility = View.GONE
            return
        }
        itemView.findViewById<CardView>(R.id.card_view).visibility = View.VISIBLE


        var params: ViewGroup.LayoutParams = itemView.findViewById<LinearLayout>(R.id.card_ll).getLayoutParams()
        // Width is 0.7 of the screen width, truncated; for example, 1080 px gives 756 px.
        params.width = (ScreenUtils.getScreenWidth(itemView.context) * 0.7).toInt()
        itemView.findViewById<LinearLayout>(R.id.card_ll).setLayoutParams(params)


        // 标题区域
        if (card.title != null) {
            itemView.findViewById<CardView>(R.id.card_view).setTitle(card.title.icon, card.title.text, card.title.bgColor, card.clickState)
        }


        //设置appID
        itemView.findViewById<CardView>(R.id.card_view).appId = messageBody.appId


        // 文本区域
        if (card.textSect != null && card.textSect.mutableElems?.isNotEmpty() == true) {
            itemView.findViewById<CardView>(R.id.card_view).setTextLlHidden(false)
            // defaultState is used as an index into the list of element lists, so 0 shows the
            // first list.
            val mutableElems = card.textSect.mutableElems[card.textSect.defaultState]
            itemView.findViewById<CardView>(R.id.card_view).setTextField(mutableElems)
        } else {
            itemView.findViewById<CardView>(R.id.card_view).setTextLlHidden(true)
        }


        // 按钮区域
        if (card.actionSect != null && card.actionSect.mutableElems?.isNotEmpty() == true) {
            itemView.findViewById<CardView>(R.id.card_view).setButtonLlHidden(false)
            val mutableElems = card.actionSect.mutableElems
            // The button area receives all element lists together with defaultState and
            // clickState, and CardView chooses what to show.
            itemView.findViewById<CardView>(R.id.card_view).setMutableButton(card.actionSect.defaultState, mutableElems, card.clickState)
            // A new listener replaces the previous one on each bind, so callbacks refer to the
            // current messageBody and card.
            itemView.findViewById<CardView>(R.id.card_view).buttonClickListener = object : CardView.ButtonClickListener {
                override fun callAction(callUrl: String?, callData: Map<String, String>?) {
                    cardInteractListener?.let { lis ->
                        lis.callAction(messageBody, callUrl, callData)
                    }
                }

                override fun jumpToConversation(data: Map<String, String>?, needSendCard: Boolean) {

                    // When needSendCard is set, the whole card is serialized to JSON with Gson and
                    // sent as cardMsg; otherwise cardMsg is null.
                    if (needSendCard) {
                        val cardMsg = Gson().toJson(card)
                        cardInteractListener?.let { lis ->
                            lis.jumpToConversation(messageBody.appId, data, cardMsg)
                        }

                    } else {
                        cardInteractListener?.let { lis ->
                            lis.jumpToConversation(messageBody.appId, data, null)
                        }
                    }


                }

                override fun openAction(openUrl: String, isNeedAuth: Boolean) {
                    cardInteractListener?.let { lis ->
                        lis.openAction(openUrl, messageBody, isNeedAuth)
                    }
                }

                override fun unKnownActionType(actionType: String?) {
                    cardInteractListener?.let { lis ->
                        lis.unKnownActionType(messageBody.appId, actionType)
                    }
                }

            }

        } else {
            itemView.findViewById<CardView>(R.id.card_view).setButtonLlHidden(true)
        }


    }

    /**
     * Assigned by the owner; while it is null, taps still log analytics and update the debounce
     * time, but nothing is opened or called.
     */
    var cardInteractListener: CardInteractListener? = null

}
