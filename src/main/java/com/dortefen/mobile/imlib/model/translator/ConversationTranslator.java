/*
 * Builds IConversation objects from wchat Talk records. Each conversation gets a display user
 * whose values come from talk data, the local user cache, and hard-coded names and avatars for a
 * few fixed system ids. The list overload translates each talk in order. It then passes a copy of
 * the result to a background IO task, which stores the users and groups of group conversations
 * locally. Conversation type and the last message are converted through ModelTranslator.
 */
package com.dortefen.mobile.imlib.model.translator;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.Group;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisDraft;
import com.dortefen.mobile.imlib.model.message.translator.IMessageTranslator;
import com.dortefen.mobile.imlib.model.user.IMGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.helper.IMGroupHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.talk.TalkType;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

class ConversationTranslator {
    /**
     * Read once when the class loads, so the application singleton must exist before this class is
     * first used.
     */
    private static final boolean isDebug = BaseApplication.getInstance().isCanDebug;
    private static final String TAG = ConversationTranslator.class.getSimpleName();

    /**
     * Null content gives an empty IMessage with neither type nor body. Otherwise the type is set
     * and the body is converted by IMessageTranslator with the given user id and a null third
     * argument.
     */
    private static IMessage makeMessageBaseContent(MessageContent content,int conversationType,String userId){
        IMessage message = new IMessage();
        if(content == null){
            return message;
        }
        message.setConversationType(conversationType);
        message.setMessageBody(IMessageTranslator.toMyMessageBody(content,userId,null));
        return message;
    }

    /**
     * 保存IM消息中包含的IMUser和Group基本信息
     * @param imConversationList 会话列表
     * @param isShouldCache 是否需要更新本地缓存
     */
    private static void saveImUsersAndGroups(final ArrayList<IConversation> imConversationList, final boolean isShouldCache){
        // Runs later on the IO executor, so the stores are updated after translate has returned.
        // The list must not change meanwhile, which translate ensures by passing a copy.
        ExecutorUtil.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(imConversationList!=null && imConversationList.size()>0){
                    List<IMUser> imUserList = new ArrayList<>();
                    List<Group> groupList = new ArrayList<>();
                    for(IConversation imConversation:imConversationList){
                        if(imConversation==null){
                            continue;
                        }
                        IMUser currentUser = imConversation.getFromUser();
                        // Entries whose user lacks a name or id are skipped, as are the
                        // topic-notification id and any id starting with the function prefix.
                        if(TextUtils.isEmpty(currentUser.username) || TextUtils.isEmpty(currentUser.id)){
                            continue;
                        }
                        if("MIS_TopicNotificationMsg_0001".equals(currentUser.id)){
                            continue;
                        }
                        if (currentUser.id.startsWith("MIS_Function_")) {
                            continue;
                        }

                        // Only group conversations that carry group data are collected, so a
                        // private conversation's user is never stored here, even when caching is
                        // on.
                        if(imConversation.isGroup() && currentUser.group!=null){
                            groupList.add(DGroup.toGroup(currentUser));
                            imUserList.add(currentUser);
                        }
                    }

                    // isShouldCache gates only the user store; any groups found are written
                    // whatever its value.
                    if(isShouldCache) {
                        if (imUserList.size() > 0) {
                            IMUserHelper.getInstance().putInDB(imUserList);
                        }
                    }

                    if(groupList.size()>0){
                        IMGroupHelper.getInstance().putInDB(groupList);
                    }
                }
            }
        });

    }

    static List<IConversation> translate(List<Talk> wchatTalkList, boolean isShouldCache){
        if(wchatTalkList==null){
            return null;
        }

        // Each talk maps to one conversation in order, so output size and order match the input; a
        // null talk would throw inside translate(Talk).
        ArrayList<IConversation> imConversationList = new ArrayList<>(wchatTalkList.size());
        for(Talk wchatTalk:wchatTalkList){
            IConversation imConversation = translate(wchatTalk);
            imConversationList.add(imConversation);
        }

        if(imConversationList.size()>0){
            // A separate copy lets the background save iterate its own list while the caller
            // freely changes the returned one.
            ArrayList<IConversation> array = new ArrayList<>(imConversationList.size());
            array.addAll(imConversationList);
            saveImUsersAndGroups(array,isShouldCache);
        }

        return imConversationList;
    }

    static IConversation translate(Talk wchatTalk){
        IConversation imConversation = new IConversation();
        imConversation.setTargetId(wchatTalk.mTalkTargetId);
        imConversation.setTargetSource(wchatTalk.mTalkTargetSource);
        imConversation.setOtherShowedLastMsgId(wchatTalk.otherShowedLastMsgId);
        imConversation.setLastShowedMsgId(wchatTalk.lastShowedMsgId);
        imConversation.isDeleted = wchatTalk.isDeleted;

        // Looked up first because, for non-group talks, a cached name and avatar override the
        // talk's values below.
        IMUser imCacheUser = IMUserHelper.getInstance().getIMUser(wchatTalk.mTalkTargetId);

        IMUser currentUser = new IMUser();
        currentUser.id = wchatTalk.mTalkTargetId;
        // Without target info the user has only an id; a private talk can then get the default
        // name at the end.
        if(wchatTalk.mTalkTargetInfo!=null){
            currentUser.username = wchatTalk.mTalkTargetInfo.name;
            currentUser.portraituri = wchatTalk.getTargetAvatar();
            currentUser.pinyin = wchatTalk.mTalkTargetInfo.nameSpell;
            if(TalkType.isGroupTalk(wchatTalk)){
                currentUser.group = new IMGroup();
                UserInfo targetInfo = wchatTalk.mTalkTargetInfo;
                currentUser.group.groupName = targetInfo.name;
                if(targetInfo instanceof com.dortefen.wchat.lib.user.Group){
                    com.dortefen.wchat.lib.user.Group wgroup = (com.dortefen.wchat.lib.user.Group) targetInfo;
                    List<GroupMember> groupMemberList = wgroup.getMembers();
                    // A null or empty member list gives memberCount 0; a list of three members
                    // gives 3.
                    if(groupMemberList!=null && groupMemberList.size()>0){
                        currentUser.group.memberCount = groupMemberList.size();
                    }else{
                        currentUser.group.memberCount = 0;
                    }
                    //在线人数
                    currentUser.group.onlineCount = wgroup.currentCount;
                }
            }
        }

        // Only non-empty cached values replace talk data, and only for non-group talks; group
        // talks keep the talk's name and avatar.
        if(imCacheUser!=null && !TalkType.isGroupTalk(wchatTalk)){
            if(!TextUtils.isEmpty(imCacheUser.username)){
                currentUser.username = imCacheUser.username;
            }
            if(!TextUtils.isEmpty(imCacheUser.portraituri)){
                currentUser.portraituri = imCacheUser.portraituri;
            }
        }

        // These fixed ids get fixed names and avatars last, overriding both talk and cache values.
        if ("MIS_TopicNotificationMsg_0001".equals(currentUser.id)) {
            currentUser.username = "神奇家通知";
            currentUser.portraituri = "https://img.example/nowater/mis/n_v238e04521016b4738a6cc939571165e53.png";
        } else if ("MIS_OfficialMsg_0001".equals(currentUser.id)) {
            currentUser.username = "通知";
            currentUser.portraituri = "https://img.example/nowater/mis/n_v2be06155adbf940cba2b291eefebc562b.png";
        } else if ("201907231436252a2c8e18".equals(currentUser.id)) {
            currentUser.username = "文件小助手";
            currentUser.portraituri = "https://img.example/nowater/mis/n_v28c3aa5364cb645ce9b93c5d5daab7109.png";
        }

        imConversation.setFromUser(currentUser);

        imConversation.setConversationType(ModelTranslator.ConversationType.translate(wchatTalk.mTalkType));
        imConversation.setIsShield(wchatTalk.isMute());
        imConversation.setUnReadMessageCount((int)wchatTalk.mNoReadMsgCount);
        // The parent function conversation takes its pinned state from the local preference
        // function_parent_top (default false) instead of the talk.
        if("MIS_Function".equals(imConversation.getTargetId())) {
            imConversation.setIsTop(SpHelper.getInstance().getBoolean("function_parent_top", false));
        } else {
            imConversation.setIsTop(wchatTalk.isStick());
        }
        if(wchatTalk.getLastMessage()!=null) {
            imConversation.setLastMessage(ModelTranslator.Message.translate(wchatTalk.getLastMessage()));
        }

        // Received and sent time are both the talk update time; ordering uses the separate sort
        // time.
        imConversation.setReceivedTime(wchatTalk.getTalkUpdateTime());
        imConversation.setSendTime(wchatTalk.getTalkUpdateTime());
        imConversation.setSortTime(wchatTalk.mTalkSortTime);
        imConversation.setDraft(wchatTalk.mDraftBoxMsg);
        imConversation.setMisDraft(MisDraft.parseOriginDraft(wchatTalk.mDraftBoxMsg));
        // The talk only says whether an @ message exists, so the mention count is 1 or 0, never an
        // actual count.
        imConversation.setMentionCount(wchatTalk.mHasAtMsg ? 1 : 0);
        imConversation.setLatestMsgExtensionUpdateTime(wchatTalk.latestMsgExtensionUpdateTime);

        // 无名称的单聊会话使用默认名称，系统类会话除外
        if(TextUtils.isEmpty(currentUser.username) && imConversation.getConversationType() == IConversationType.PRIVATE){
            // The empty branches leave the topic-notification id and ids with the function or
            // official prefix unnamed. Any other unnamed private conversation becomes "单聊" with an
            // empty avatar.
            if ("MIS_TopicNotificationMsg_0001".equals(currentUser.id)) {

            } else if (currentUser.id.startsWith("MIS_Function_")) {

            } else if (currentUser.id.startsWith("MIS_OfficialMsg")) {

            } else {
                currentUser.username = "单聊";
                currentUser.portraituri = "";
            }
        }

        return imConversation;
    }

}
