package com.dortefen.mobile.router_base.im;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.chat.IUserConversationInterface;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.middle.mis.base.route.IProvider;

import java.util.List;

/**
 * 会话服务，提供创建会话相关方法
 *
 */
public interface IConversationService extends IProvider {

    /**
     * 打开和用户的会话
     *
     * @param context      当前处于的context
     * @param userId       目标用户id
     * @param userPortrait 目标用户头像
     */
    void openChatWithUser(@NonNull Context context, @NonNull String userId, @NonNull String userPortrait);

    /**
     * 创建单聊会话
     *
     * @param context       当前处于的context
     * @param targetId      单聊对方Id
     * @param messageId     单聊对方发送的messageId
     * @param isFromService 是否来自后台
     */
    void createConversationAndGo(@NonNull Context context, @NonNull String targetId, @NonNull int messageId, @NonNull boolean
            isFromService);


    /**
     * 创建或获取本地单聊会话，并进入单聊页面
     *
     * @param context  当前处于的context
     * @param bundle   bundle
     */
    void createSingleConversationAndGo(@NonNull Context context, @NonNull Bundle bundle);

    /**
     * 创建单聊会话，并进入单聊页面
     * @param context 上下文
     * @param uid 个人id
     * @param type IImUserInterface type
     */
    void createSingleConversationAndGo(@NonNull Context context, @NonNull String uid, @NonNull String type);

    /**
     * 根据本地会话id进入聊天页面
     *
     * @param context 当前处于的context
     * @param bundle  bundle
     */
    void openChatPageWithLocalId(@NonNull Context context, @NonNull Bundle bundle);

    /**
     * 根据messageId进入聊天页面
     *
     * @param context        当前处于的context
     * @param targetId       会话目标id
     * @param messageId      会话messageId
     * @param conversationId 会话Id
     */
    void openChatPageWithMessageId(@NonNull Context context, @NonNull String targetId, @NonNull int conversationId, @NonNull long messageId);

    /**
     * 创建群聊会话并进入
     *
     * @param context       当前处于的context
     * @param bundle        群聊bundle
     */
    void createGroupConversationAndGo(@NonNull Context context, @NonNull Bundle bundle);



    /**
     * 创建群聊会话
     *
     * @param context       当前处于的context
     * @param bundle        群聊bundle
     * @param createGroupListener 监听器
     */
    void createGroupConversation(@NonNull Context context, Bundle bundle, @NonNull CreateGroupListener createGroupListener);

    /**
     * 打开会话页
     *
     * @param context 当前处于的context
     */
    void toChat(@NonNull Context context);

    /**
     * 获取会话列表
     *
     * @param callBack 回调
     */
    void getConversationListRemote(String totaltimes, IRequestUICallBack callBack);

    /**
     * 获取本地会话列表
     */
    List<IUserConversationInterface> getConversationListLocal();
}
