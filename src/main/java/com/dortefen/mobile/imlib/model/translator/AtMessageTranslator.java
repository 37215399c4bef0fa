/*
 * Converts mentions both ways between the wchat AtTarget array and IMentionedInfo with its list of
 * IMentionedUser. translate copies each named target into a user and marks the info as ALL when a
 * name equals a fixed literal. translateToWChat copies each user back into a new AtTarget in list
 * order. Both return null for null or empty input.
 */
package com.dortefen.mobile.imlib.model.translator;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.IMentionedInfo;
import com.dortefen.mobile.imlib.model.message.IMentionedUser;
import com.dortefen.wchat.lib.msg.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:消息@转换器
 */
class AtMessageTranslator {
    static IMentionedInfo translate(Message.AtTarget[] atTargetArray){
        if(atTargetArray==null||atTargetArray.length==0){
            return null;
        }
        IMentionedInfo info = new IMentionedInfo();
        List<IMentionedUser> userList = new ArrayList<>();
        for(int i=0;i<atTargetArray.length;i++){
            Message.AtTarget data = atTargetArray[i];
            // Targets with a null or empty name are dropped, so the list can be shorter than the
            // array; kept users keep their positions unchanged.
            if(!TextUtils.isEmpty(data.name)){
                IMentionedUser user = new IMentionedUser();
                user.setName(data.name);
                user.setUserSource(data.userSource);
                user.setStartPosition(data.startPosition);
                user.setEndPosition(data.endPosition);
                user.setUserId(data.userId);
                // The type is only ever set to ALL here; when no name matches, the info keeps
                // IMentionedInfo's default type.
                if("所有人".equals(data.name)){
                    info.setType(IMentionedInfo.MentionedType.ALL);
                }

                userList.add(user);
            }

        }
        // Set even when every target was skipped, so an array of only unnamed targets gives an
        // info with an empty list, not null.
        info.setUserIdList(userList);
        return info;
    }

    static Message.AtTarget[] translateToWChat(IMentionedInfo mentionedInfo){
        if(mentionedInfo==null){
            return null;
        }

        List<IMentionedUser> atUserList = mentionedInfo.getUserIdList();
        if(atUserList==null || atUserList.size()<=0){
            return null;
        }

        int atUserNum = atUserList.size();
        Message.AtTarget atTargetArray[] = new Message.AtTarget[atUserNum];
        for(int i=0;i<atUserNum;i++){
            IMentionedUser user = atUserList.get(i);
            Message.AtTarget atTarget = new Message.AtTarget(user.getUserId(),user.getUserSource(),user.getName(),
                    user.getStartPosition(),user.getEndPosition());
            atTargetArray[i] = atTarget;
        }

        return atTargetArray;
    }
}
