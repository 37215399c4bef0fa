/*
 * Converts between a JSON array of subscriber objects and BookParticipant lists. Parsing reads
 * four string fields per element and marks every participant as a SUBSCRIBER with edit authority
 * "2". Serializing writes back only those same four fields, so role and authority are not carried
 * in the JSON and are reassigned on the next parse.
 */
package com.dortefen.mis.schedule.ui.book.bookutil

import com.dortefen.mis.schedule.model.BookParticipantRoleEnum
import com.dortefen.mis.schedule.model.book.BookParticipant
import com.dortefen.mobile.base.common.json.GSonHelper

import org.json.JSONArray

import java.util.HashMap

class ParticipantParse {
    companion object {

        // 将订阅人json解析成能够在UI显示的数据结构
        fun jsonToParticipants(json: String?): ArrayList<BookParticipant> {
            val list = ArrayList<BookParticipant>()
            if (json != null) {
                // A malformed string makes the JSONArray constructor throw JSONException. A null
                // string or an empty array returns an empty list.
                val array = JSONArray(json)
                val length = array.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        val participant = BookParticipant()
                        // getString throws when a key is absent, so an element missing any of the
                        // four keys aborts the whole parse instead of being skipped.
                        participant.userId = array.optJSONObject(i).getString("bspId")
                        participant.userName = array.optJSONObject(i).getString("oaName")
                        participant.userPortrait = array.optJSONObject(i).getString("headPicture")
                        participant.userRealName = array.optJSONObject(i).getString("name")
                        participant.userRole = BookParticipantRoleEnum.SUBSCRIBER.value
                        participant.editAuthority = "2"
                        list.add(participant)
                    }
                }
            }
            return list
        }

        // 将订阅人信息转换成json
        fun participantsToJson(list: ArrayList<BookParticipant>?): String {
            var json: String
            val list2 = ArrayList<HashMap<String, String>>()

            // A null list serializes the same way as an empty one.
            if (list != null) {
                for (subscriber in list) {
                    val subMap = HashMap<String, String>()

                    val userId = subscriber.userId
                    subMap["bspId"] = userId

                    val userName = subscriber.userName
                    subMap["oaName"] = userName

                    val userPortrait = subscriber.userPortrait
                    subMap["headPicture"] = userPortrait

                    val userRealName = subscriber.userRealName
                    subMap["name"] = userRealName

                    list2.add(subMap)
                }
            }
            json = GSonHelper.getGSon().toJson(list2)
            return json
        }
    }
}
