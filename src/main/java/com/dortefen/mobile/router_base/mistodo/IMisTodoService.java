package com.dortefen.mobile.router_base.mistodo;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IMisTodoService extends IProvider {
    Fragment getMisTodoFragment();


    void openGroupTodoPage(Context context, String cid, String title);

    void openIMTodo(Context context, String buid, String chatName);

    void openTodoDetail(Context context, Long todoId);

    void oneMsgCreateTodo(Context context, String msgId, String title, String content, Map<String, String> attach, IRouterResult<Bundle> callback);

    void batchMsgCreateTodo(Context context, String cid, String chatTitle, String spaceId, String spaceName, List<String> msgUidList, String content, List<Map<String, String>> attachList, IRouterResult<Bundle> callback);

    /**
     * Takes an ArrayList of guids, while refreshTodoDetailActivity takes its ids as a single
     * String.
     */
    void refreshTodoActivity(ArrayList<String> todoGuidList);

    void refreshTodoDetailActivity(String todoIds);

    void fastCreateTodo(Context context, String title, String content, IRouterResult<Bundle> callback);

}
