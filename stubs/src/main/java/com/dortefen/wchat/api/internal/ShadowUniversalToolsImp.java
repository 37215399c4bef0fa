package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.bean.GlobalSearchedMsgs;
import com.dortefen.wchat.api.bean.Talk;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native methods of UniversalToolsImp (libwchat): the requests the SDK sends to
 * the IM server (answered by ImServer.request) and the global search over what it holds.
 */
@Implements(UniversalToolsImp.class)
public class ShadowUniversalToolsImp {
    private static final int REQUEST_SESSION = 0x7001, SEARCH_RESULT = 0x7006;

    /** A GET carries "&k=v" pairs, a POST a JSON body. */
    @Implementation
    protected static void requestSessionByBody(long obj, String url, boolean get, String paramsOrJson, Object callback) {
        try {
            JSONObject body = new JSONObject();
            if (get) {
                for (String pair : paramsOrJson.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        body.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } else if (!paramsOrJson.isEmpty()) {
                body = new JSONObject(paramsOrJson);
            }
            String[] answer = ImEngine.server().request(ImEngine.get().userKey, url, body);
            int code = Integer.parseInt(answer[0]);
            ImEngine.post(REQUEST_SESSION, 0, 0, code == 0 ? ImEngine.ok() : ImEngine.error(code, answer[1]),
                    code == 0 ? answer[1] : null, callback);
            if (code == 0 && url.startsWith("/group/") && !url.startsWith("/group/get_")) { // a query changes nothing
                ImEngine.post(ImEngine.MSG_REG_CONTACTS_CHANGE, 0, 2, ImEngine.ok(), null,
                        ImEngine.get().callbacks.get(ImEngine.MSG_REG_CONTACTS_CHANGE));
                ImEngine.get().onTalksChanged(ImEngine.get().userKey);
                if (body.has("target_id")) {
                    ImEngine.get().userInfoChanged(ImServer.key(body.getString("target_id"), body.getInt("target_source")));
                }
            }
        } catch (Exception e) {
            ImEngine.post(REQUEST_SESSION, 0, 0, ImEngine.error(ImServer.ERROR_PARAM, String.valueOf(e.getMessage())), null, callback);
        }
    }

    /** Contacts and groups of the user whose name or id holds the keyword, and the messages that hold it by talk. */
    @Implementation
    protected static void globalSearchN(long clientPtr, String phone, int source, int talkLimit, Object callback) {
        GlobalSearchResult result = new GlobalSearchResult();
        String self = ImEngine.get().userKey;
        for (ContactInfo c : ImEngine.server().contacts(self, false)) {
            if (matches(c, phone)) {
                result.users.add(c);
            }
        }
        for (ContactInfo g : ImEngine.server().contacts(self, true)) {
            if (matches(g, phone)) {
                result.groups.add(g);
            }
        }
        for (Talk talk : ImEngine.server().talks(self, new int[0])) {
            String other = ImServer.key(talk.other_id, talk.other_source);
            GlobalSearchedMsgs hits = new GlobalSearchedMsgs();
            List<Long> ids = new ArrayList<>();
            for (Define.Msg m : ImEngine.server().history(self, other)) {
                if (m.content != null && m.content.contains(phone)) {
                    if (hits.msg == null) {
                        hits.msg = m;
                    }
                    ids.add(m.local_id);
                }
            }
            if (hits.msg != null) {
                hits.talk = talk;
                hits.talk_ready = true;
                hits.local_ids = new long[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    hits.local_ids[i] = ids.get(i);
                }
                result.searched_msgs.add(hits);
            }
        }
        ImEngine.post(SEARCH_RESULT, 0, 0, ImEngine.ok(), result, callback);
    }

    private static boolean matches(ContactInfo c, String keyword) {
        return String.valueOf(c.user_info.user_name).contains(keyword) || c.user_info.user_id.contains(keyword);
    }
}
