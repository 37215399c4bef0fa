/*
 * Maps conversation type codes between app integers and wchat TalkType. toWChat sends 3 and 4 to
 * group talk, 1 and 5 to single talk, and 0, 2, 6 to 9 and any other value to system talk. The
 * reverse is coarser: group talk becomes 3 and every other type becomes 1. So a round trip turns 5
 * into 1 and 4 into 3.
 */
package com.dortefen.mobile.imlib.model.translator;

import com.dortefen.wchat.lib.talk.TalkType;

class ConversationType {

    static int toMyConversationType(TalkType wchatTalkType){
        return toMyConversationType(wchatTalkType.getValue());
    }

    static TalkType toWChat(int type){
        TalkType talkType;
        switch (type){
            case 0:
                talkType = TalkType.TALKTYPE_SYSTEM;
                break;
            case 1:
                talkType = TalkType.TALKTYPE_SINGLE_TALK;
                break;
            case 2:
                talkType = TalkType.TALKTYPE_SYSTEM;
                break;
            case 3:
                talkType=TalkType.TALKTYPE_GROUP_TALK;
                break;
            case 4:
                talkType=TalkType.TALKTYPE_GROUP_TALK;
                break;
            case 5:
                talkType = TalkType.TALKTYPE_SINGLE_TALK;
                break;
            case 6:
                talkType=TalkType.TALKTYPE_SYSTEM;
                break;
            case 7:
                talkType=TalkType.TALKTYPE_SYSTEM;
                break;
            case 8:
                talkType=TalkType.TALKTYPE_SYSTEM;
                break;
            case 9:
                talkType=TalkType.TALKTYPE_SYSTEM;
                break;

            default:
                talkType=TalkType.TALKTYPE_SYSTEM;
        }

        return talkType;
    }

    static int toMyConversationType(int talkTypeValue){
        return talkTypeValue==TalkType.TALKTYPE_GROUP_TALK.getValue()
                ? 3 : 1;
    }
}
