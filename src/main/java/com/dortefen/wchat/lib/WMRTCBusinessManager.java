/*
 * Sends group conference requests to the server through one shared instance. Every method follows
 * the same path: check groupId and groupSource, fetch IUniversalTools from Client, build a JSON
 * body with group_id and group_source (plus a members array for create and invite), log it, and
 * post it to a /group/ route with requestSessionPost. The server's error code and raw result
 * string go straight to the caller's CallBack. Local failures report a WChatConstant.Error code
 * and its message through the same CallBack, so the second argument is either a response body or
 * an error text. No state is kept besides the singleton.
 */
package com.dortefen.wchat.lib;

import android.text.TextUtils;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.utils.GLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WMRTCBusinessManager implements IWMRTCBusinessService {

    /**
     * Volatile so that a thread passing the first null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile WMRTCBusinessManager instance;

    private final String tag = "WMRTCManager";

    /**
     * Double-checked locking. The lock is only taken while instance is still null, and the second
     * check inside it stops two threads that both saw null from each building an instance. The
     * monitor is MediaToolManager.class, so this briefly contends with any other code that locks
     * that class.
     */
    public static WMRTCBusinessManager getInstance() {
        if (instance == null) {
            synchronized (MediaToolManager.class) {
                if (instance == null) {
                    instance = new WMRTCBusinessManager();
                }
            }
        }
        return instance;
    }

    public WMRTCBusinessManager() {

    }

    /**
     * Only this method requires a non-empty member list. A null or empty groupMembers, an empty
     * groupId or a negative groupSource reports ERROR_INVALID_PARAM (31004) through callBack and
     * sends no request; a groupSource of 0 passes.
     */
    @Override
    public void createConferences(String groupId, int groupSource, List<GroupMember> groupMembers, WChatClient.CallBack callBack) {
        if (!TextUtils.isEmpty(groupId) && groupSource >= 0 && groupMembers != null && groupMembers.size() != 0) {
            IUniversalTools iUniversalTools = Client.getUniversalTools();
            // With no universal tools (not logged in) the callback gets ERROR_CONNECTION_INVALID.
            if (iUniversalTools != null) {
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("group_id", groupId);
                    paramsJson.put("group_source", groupSource);
                    JSONArray jsonArray = new JSONArray();
                    // Each member becomes {"user_id": id, "user_source": source}, kept in list
                    // order. For example, two members give "members":[{...},{...}].
                    for (GroupMember member : groupMembers) {
                        JSONObject memberJson = new JSONObject();
                        memberJson.put("user_id", member.getId());
                        memberJson.put("user_source", member.getSource());
                        jsonArray.put(memberJson);
                    }
                    paramsJson.put("members", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The whole request body, including every member id and source, is written to the
                // debug log.
                GLog.d(tag, "createConferences params " + paramsJson.toString());
                iUniversalTools.requestSessionPost("/group/creat_conferences", paramsJson, new Define.RequestSessionCb() {
                    @Override
                    public void done(Define.ErrorInfo errorinfo, String result) {
                        // The server's error code is passed through unchanged, and result is the
                        // raw response string, which this class never parses. With a null callBack
                        // the response is dropped.
                        if (callBack != null) {
                            callBack.done(errorinfo.errorCode, result);
                        }
                    }
                });
            } else if (callBack != null) {
                // ERROR_CONNECTION_INVALID is 31008. Its message text goes into the result
                // argument, where a server body would otherwise be.
                WChatConstant.Error error = WChatConstant.Error.ERROR_CONNECTION_INVALID;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        } else {
            if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        }
    }

    @Override
    public void cancelConferences(String groupId, int groupSource, WChatClient.CallBack callBack) {
        // Same checks as createConferences, without the member list. With no universal tools the
        // callback gets ERROR_CONNECTION_INVALID.
        if (!TextUtils.isEmpty(groupId) && groupSource >= 0) {
            IUniversalTools iUniversalTools = Client.getUniversalTools();
            if (iUniversalTools != null) {
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("group_id", groupId);
                    paramsJson.put("group_source", groupSource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GLog.d(tag, "cancelConferences params " + paramsJson.toString());
                iUniversalTools.requestSessionPost("/group/cancel_conferences", paramsJson, new Define.RequestSessionCb() {
                    @Override
                    public void done(Define.ErrorInfo errorinfo, String result) {
                        if (callBack != null) {
                            callBack.done(errorinfo.errorCode, result);
                        }
                    }
                });
            } else if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_CONNECTION_INVALID;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        } else {
            // Reached for a null or empty groupId (TextUtils.isEmpty covers both) or a negative
            // groupSource. The callback then runs on the caller's thread before this method
            // returns.
            if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        }
    }

    /**
     * Same checks and the same two-field body as cancelConferences, posted to
     * /group/answer_conferences. The body carries no user id or member list.
     */
    @Override
    public void answerConferences(String groupId, int groupSource, WChatClient.CallBack callBack) {
        if (!TextUtils.isEmpty(groupId) && groupSource >= 0) {
            IUniversalTools iUniversalTools = Client.getUniversalTools();
            if (iUniversalTools != null) {
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("group_id", groupId);
                    paramsJson.put("group_source", groupSource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GLog.d(tag, "answerConferences params " + paramsJson.toString());
                iUniversalTools.requestSessionPost("/group/answer_conferences", paramsJson, new Define.RequestSessionCb() {
                    @Override
                    public void done(Define.ErrorInfo errorinfo, String result) {
                        if (callBack != null) {
                            callBack.done(errorinfo.errorCode, result);
                        }
                    }
                });
            } else if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_CONNECTION_INVALID;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        } else {
            if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        }
    }

    /**
     * Same shape as answerConferences, but the route is /group/join_conference (singular), so
     * route changes have to be made method by method.
     */
    @Override
    public void joinConference(String groupId, int groupSource, WChatClient.CallBack callBack) {
        if (!TextUtils.isEmpty(groupId) && groupSource >= 0) {
            IUniversalTools iUniversalTools = Client.getUniversalTools();
            if (iUniversalTools != null) {
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("group_id", groupId);
                    paramsJson.put("group_source", groupSource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GLog.d(tag, "joinConference params " + paramsJson.toString());
                iUniversalTools.requestSessionPost("/group/join_conference", paramsJson, new Define.RequestSessionCb() {
                    @Override
                    public void done(Define.ErrorInfo errorinfo, String result) {
                        if (callBack != null) {
                            callBack.done(errorinfo.errorCode, result);
                        }
                    }
                });
            } else if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_CONNECTION_INVALID;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        } else {
            if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        }
    }

    /**
     * Unlike createConferences, the member list is not checked here. An empty list sends
     * "members":[]. A null list throws inside the try block, where the exception is caught and
     * printed, so the post goes out with no members key at all.
     */
    @Override
    public void inviteJoinConference(String groupId, int groupSource, List<GroupMember> groupMembers, WChatClient.CallBack callBack) {
        if (!TextUtils.isEmpty(groupId) && groupSource >= 0) {
            IUniversalTools iUniversalTools = Client.getUniversalTools();
            if (iUniversalTools != null) {
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("group_id", groupId);
                    paramsJson.put("group_source", groupSource);
                    JSONArray jsonArray = new JSONArray();
                    for (GroupMember member : groupMembers) {
                        JSONObject memberJson = new JSONObject();
                        memberJson.put("user_id", member.getId());
                        memberJson.put("user_source", member.getSource());
                        jsonArray.put(memberJson);
                    }
                    paramsJson.put("members", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GLog.d(tag, "inviteJoinConference params " + paramsJson.toString());
                iUniversalTools.requestSessionPost("/group/invite_join_conference", paramsJson, new Define.RequestSessionCb() {
                    @Override
                    public void done(Define.ErrorInfo errorinfo, String result) {
                        if (callBack != null) {
                            callBack.done(errorinfo.errorCode, result);
                        }
                    }
                });
            } else if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_CONNECTION_INVALID;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        } else {
            if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        }
    }

    /**
     * Reads the conference state for the group. The reply reaches callBack as the unparsed result
     * string, so callers parse the JSON themselves.
     */
    @Override
    public void getConferencesInfo(String groupId, int groupSource, WChatClient.CallBack callBack) {
        if (!TextUtils.isEmpty(groupId) && groupSource >= 0) {
            IUniversalTools iUniversalTools = Client.getUniversalTools();
            if (iUniversalTools != null) {
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("group_id", groupId);
                    paramsJson.put("group_source", groupSource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GLog.d(tag, "getConferencesInfo params " + paramsJson.toString());
                iUniversalTools.requestSessionPost("/group/get_conferences_info", paramsJson, new Define.RequestSessionCb() {
                    @Override
                    public void done(Define.ErrorInfo errorinfo, String result) {
                        if (callBack != null) {
                            callBack.done(errorinfo.errorCode, result);
                        }
                    }
                });
            } else if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_CONNECTION_INVALID;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        } else {
            if (callBack != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        }
    }
}
