/*
 * Loads the data for the official detail screen and sends it to its view. loadNoticeInfo makes two
 * requests. A conversation lookup gives the pin state, taken from ConTopManager, and the mute
 * state, taken from the conversation. A notice-info request goes through the shared callback.
 * loadOfficialInfo makes only the profile request. The shared callback routes each response by its
 * request tag.
 */
package com.dortefen.mobile.imkit.chat.detail.official;

import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.conversation.ConTopManager;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.MagicNotice;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;

import java.util.HashMap;

class OfficialDetailPresenter implements OfficialDetailContract.Presenter {
    
    private static final String TAG = "OfficialDetailPresenter";
    
    private OfficialDetailContract.View view;
    
    OfficialDetailPresenter(OfficialDetailContract.View view) {
        this.view = view;
    }
    
    @Override
    public void loadNoticeInfo(String targetId, int targetSource, int conversationType) {
        // A null conversation result leaves both switches unchanged, and errors from this lookup
        // are not reported.
        IMClient.conversationAdapter.getConversation(targetId, targetSource, conversationType, "conversationInfo",
                new IMCallback<IConversation>() {
                    @Override
                    public void onSuccess(String tag, IConversation result) {
                        if (result == null) {
                            return;
                        }
                        // The pin state comes from ConTopManager's record for the target id, not
                        // from the fetched conversation. The mute state comes from the
                        // conversation's shield flag.
                        view.setTopState(ConTopManager.getInstance().isExsit(targetId));
                        view.setDisturbState(result.isShield());
                    }
    
                    @Override
                    public void onError(String tag, IConversation result, int errCode, String errMsg) {
    
                    }
                });
        // Runs alongside the conversation lookup and does not wait for it, so the two results can
        // arrive in either order.
        SDKManager.getInstance().getOfficialRequest().getNoticeInfo("getNoticeInfo", TAG, callback);
    }
    
    @Override
    public void loadOfficialInfo(String targetId) {
        SDKManager.getInstance().getOfficialRequest().getOfficialInfo("getOfficialInfo", TAG, targetId, callback);
    }
    
    /**
     * One callback handles every request this presenter makes. The tag string passed with each
     * request decides which view method receives the result.
     */
    private final IRequestUICallBack callback = new IRequestUICallBack() {
        
        @Override
        public void onUIThreadFail(String tag, String errorType, String errorMsg, HashMap paramsMap) {
            if ("getOfficialInfo".equals(tag)) {
                // Only the NOT_IN_OFFICIAL error type reaches the user as a toast. Other profile
                // failures leave the screen as initData set it.
                if (ErrorCode.NOT_IN_OFFICIAL.getStringValue().equals(errorType)) {
                    view.showErrorMessage(errorMsg);
                }
            } else if ("conversationInfo".equals(tag)) {
                
            }
        }
        
        @Override
        public void onUIThreadSuccess(String tag, Object object, HashMap paramsMap) {
            if ("getOfficialInfo".equals(tag)) {
                // The result is cast without a check, and a null profile is handled by
                // showOfficialInfo returning early.
                OfficialBean officialBean = (OfficialBean) object;
                view.showOfficialInfo(officialBean);
            } else if ("getNoticeInfo".equals(tag)) {
                MagicNotice noticeBean = (MagicNotice) object;
                if (noticeBean == null) {
                    return;
                }
                // Caches the notice sender as an IMUser, built from its title with the id and
                // avatar copied in, before the view shows it. Other screens can then find this
                // sender through IMUserHelper.
                IMUser noticeUser = new IMUser(noticeBean.noticerTitle);
                noticeUser.id = noticeBean.noticerId;
                noticeUser.portraituri = noticeBean.noticerAvatar;
                IMUserHelper.getInstance().put(noticeUser);
                view.showNoticeInfo(noticeBean);
            }
        }
    };
    
}
