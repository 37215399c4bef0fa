/*
 * Builds a ranked list of conversations for recommendation. It loads local conversations through
 * the router and drops special and group ones. If subordinates are saved, it scores each
 * conversation by position, adds a bonus for subordinates, appends subordinates who have no
 * conversation, and sorts by highest score first. Any failure returns null.
 */
package com.dortefen.mobile.plugin.contact

import com.orhanobut.logger.Logger
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.config.AppConfig
import com.dortefen.mobile.base.common.utils.ParcelableUtils
import com.dortefen.mobile.imlib.model.conversation.IConversation
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.imlib.util.ConversationUtil
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectActivity
import com.dortefen.mobile.router_base.im.IConversationService
import org.json.JSONObject

class RecommendMgr {

    companion object{
        @JvmStatic
        fun getRecommendCon(): java.util.ArrayList<IConversation>? {
            return try {
                // If the service is missing or its list is not an ArrayList, the list is null and
                // the method returns null.
                val iConversationInterface = Router.build("/mis/im/conversation").navigation(
                    BaseApplication.getAppContext()
                ) as IConversationService?

                val conversationlist: java.util.ArrayList<IConversation>? =
                    iConversationInterface?.conversationListLocal as? java.util.ArrayList<IConversation>

                if (conversationlist.isNullOrEmpty()){
                    return null
                }

                //删除特殊会话
                ConversationUtil.removeSpecialCon(conversationlist);

                //删除 Group类型会话
                ConversationUtil.removeGroupCon(conversationlist)

                val userList = ParcelableUtils.readList4File(BatchSelectActivity.getSubordinateListPath(), IMUser::class.java)

                // With no saved subordinates, the filtered conversations come back in their
                // original order, without scoring.
                if (userList.isEmpty()){
                    return conversationlist
                }

                val conScoreMap = HashMap<String, Int>()


                val jsonWidget = AppConfig.getJSONObject("todoRecommend")
                val scoreSub = getWidgetConfig(jsonWidget,"scoreSub",10000)
                val scoreSesStart = getWidgetConfig(jsonWidget,"scoreSesStart",9999)
                val scoreSesStep = getWidgetConfig(jsonWidget,"scoreSesStep",1)
                getWidgetConfig(jsonWidget,"sesCount",10000)
                //会话按顺序递减计分，属于下级的会话额外加分
                conversationlist.forEachIndexed { index, iConversation ->
                    var score = scoreSesStart - index * scoreSesStep

                    // A matched subordinate is removed, so only subordinates without a
                    // conversation remain to be appended. With defaults, index 2 scores 9999 - 2 =
                    // 9997, or 19997 for a subordinate.
                    val findIndex = userList.indexOfFirst { it.id == iConversation.fromUser.id }
                    if (findIndex != -1){
                        userList.removeAt(findIndex)
                        score += scoreSub
                    }

                    conScoreMap[iConversation.targetId] = score
                }

                // Leftover subordinates become new conversations keyed by user id with score
                // scoreSub (10000 by default), which ranks them between subordinate conversations
                // and the rest.
                userList.forEach {
                    val con = IConversation().apply {
                        targetId = it.id
                        fromUser = it
                    }

                    conversationlist.add(con)
                    conScoreMap[it.id] = scoreSub
                }

                //最后，给conversationlist 排序
                conversationlist.sortWith(java.util.Comparator<IConversation> { p0, p1 ->
                    conScoreMap[p1.targetId]!!.compareTo(conScoreMap[p0.targetId]!!)
                })

                conversationlist

            }catch (t: Throwable){
                // Any exception, including a missing map entry in the comparator, is logged and
                // gives a null result.
                Logger.e("getRecommendCon exception", t)
                return null
            }


        }

        /**
         * A missing or non-integer value makes toInt throw, and the catch returns the default
         * instead.
         */
        private fun getWidgetConfig(jsonWidget: JSONObject, key: String, default: Int): Int{
            try {
                val string = jsonWidget.optString(key)
                return string.toInt()
            }catch (t: Exception){
                Logger.e(t, "getWidgetConfig , key=", key)
                return default
            }
        }

    }
}
