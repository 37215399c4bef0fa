/*
 * Converts read and listened flags to a ReceivedStatus, where only the value 1 sets either flag.
 * translateToWChat returns 1 only for read status 2, and 0 otherwise.
 */
package com.dortefen.mobile.imlib.model.translator;

import com.dortefen.mobile.imlib.model.message.IMessage;

/**
 * Description:IMessage ReceivedStatus转化
 */
class IReceivedStatus {
    static IMessage.ReceivedStatus translate(int isRead, int isListened){
        IMessage.ReceivedStatus receivedStatus = new IMessage.ReceivedStatus(0);
        if(isListened==1){
            receivedStatus.setListened();
        }
        if(isRead==1){
            receivedStatus.setRead();
        }

        return receivedStatus;
    }

    static int translateToWChat(int readStatus){
        if(2==readStatus){
            return 1;
        }

        return 0;
    }
}
