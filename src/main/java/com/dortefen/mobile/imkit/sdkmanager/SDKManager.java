/*
 * Single access point that hands out the app's request and audio services behind their interfaces,
 * so callers such as PcStateHelper depend on IUserRequest rather than on UserCenter. The manager
 * keeps no state of its own. On every call, each getter forwards to the concrete class's
 * getInstance, or for cards reads CardCenter.INSTANCE, so nothing is cached here.
 */
package com.dortefen.mobile.imkit.sdkmanager;

import com.dortefen.mobile.imkit.chat.dynamiccard.CardCenter;
import com.dortefen.mobile.imkit.chat.dynamiccard.ICardRequest;
import com.dortefen.mobile.imkit.sdkcore.audio.RCAudioPlayer;
import com.dortefen.mobile.imkit.sdkcore.audio.RCVoiceRecorder;
import com.dortefen.mobile.imkit.sdkcore.request.UserCenter;
import com.dortefen.mobile.imkit.sdkinterface.AudioPlayer;
import com.dortefen.mobile.imkit.sdkinterface.AudioRecorder;
import com.dortefen.mobile.imkit.sdkinterface.IUserRequest;
import com.dortefen.mobile.plugin.contact.base.IContactRequest;
import com.dortefen.mobile.plugin.contact.base.IFrequentRequest;
import com.dortefen.mobile.plugin.contact.base.IGroupRequest;
import com.dortefen.mobile.plugin.contact.base.IOfficialRequest;
import com.dortefen.mobile.plugin.contact.base.IServiceAccountRequest;
import com.dortefen.mobile.plugin.contact.base.OfficialCenter;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.request.FrequentCenter;
import com.dortefen.mobile.plugin.contact.request.GroupCenter;
import com.dortefen.mobile.plugin.contact.request.ServiceAccountCenter;

public class SDKManager {

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private SDKManager() {}

    private static SDKManager instance;

    /**
     * Creates the manager lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating a manager.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }



    public AudioRecorder getAudioRecorder(){
        return RCVoiceRecorder.getInstance();
    }

    public AudioPlayer getAudioPlayer(){
        return RCAudioPlayer.getInstance();
    }

    public IUserRequest getUserRequest(){
        return UserCenter.getInstance();
    }

    public IGroupRequest getGroupRequest(){
        return GroupCenter.getInstance();
    }

    public IContactRequest getContactRequest(){
        return ContactCenter.getInstance();
    }

    public IServiceAccountRequest getServiceAccountRequest(){
        return ServiceAccountCenter.getInstance();
    }

    public IFrequentRequest getFrequentRequest(){
        return FrequentCenter.getInstance();
    }

    public IOfficialRequest getOfficialRequest(){
        return OfficialCenter.getInstance();
    }

    public ICardRequest getCardRequest(){
        return CardCenter.INSTANCE;
    }
}
