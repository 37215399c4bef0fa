/*
 * Drives the contact detail screen. It sends detail, frequent-contact, avatar and honour requests,
 * and routes every reply through one shared callback that branches on the action string.
 * getUserInfo must run first: it stores the userId that addContact and cancelContact send, and its
 * detail reply builds the user that later events carry. A successful detail reply becomes an
 * IMUser, which is shown, cached in the database and checked against the cached avatar. Failures
 * either put the contact toggle back or ask the view to offer a reload.
 */
package com.dortefen.mobile.plugin.contact.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.model.user.IMUserAttribute;
import com.dortefen.mobile.imlib.model.user.IMUserPart;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.AppHonourAuthModel;
import com.dortefen.mobile.plugin.contact.bean.DUserDetail;
import com.dortefen.mobile.plugin.contact.mvp.Contract;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.request.FrequentCenter;
import com.dortefen.mobile.router_base.im.IIMUserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactDetailPresenter implements Contract.Presenter {
    private static final String TAG = "ContactDetailPresenter";
    /**
     * These action names tag each request so the shared callback can tell the replies apart;
     * PORTRAIT_URL is also the action of the avatar upload.
     */
    private static final String ADD_CONTACT = "addFrequentContact";
    private static final String CANCEL_CONTACT = "cancelFrequentContact";
    private static final String USER_INFO = "personDetail";
    private static final String PERSON_INFO = "Person_Info";
    private static final String PORTRAIT_URL = "avatar";

    private Contract.View view;
    private String userId;
    /**
     * Built from the last successful detail reply and null until one arrives, so add, cancel and
     * avatar events sent earlier carry null.
     */
    private IMUser user;
    private IIMUserService iIMUserService;
    /**
     * The URL passed to changeAvatar, kept so the success branch can show and save it once the
     * server accepts.
     */
    private String portraitUrl;

    public ContactDetailPresenter(Contract.View view, IIMUserService iIMUserService) {
        this.view = view;
        this.iIMUserService = iIMUserService;
    }

    @Override
    public IMUser getIMUser() {
        return user;
    }

    @Override
    public void getUserInfo(String userId) {
        this.userId = userId;
        ParamsArrayList list = new ParamsArrayList();
        list.addString("targetId", userId);
        list.addString("appid", "mism");
        // Fires two independent requests for the same id; their replies can arrive in either order
        // and are told apart by USER_INFO and PERSON_INFO.
        ContactCenter.getInstance().contactDetail(USER_INFO, TAG, list, null, mCallback);
        ContactCenter.getInstance().personInfo(PERSON_INFO, TAG, userId, true, mCallback);
    }

    @Override
    public void addContact() {
        ParamsArrayList list = new ParamsArrayList();
        // Sends the userId stored by getUserInfo; before that call it is null.
        list.addString("contactId", userId);
        FrequentCenter.getInstance().addFrequentContact(ADD_CONTACT, TAG, null, list, mCallback);
    }

    @Override
    public void cancelContact() {
        ParamsArrayList list = new ParamsArrayList();
        list.addString("contactId", userId);
        FrequentCenter.getInstance().cancelFrequentContact(CANCEL_CONTACT, TAG, null, list, mCallback);
    }

    @Override
    public void changeAvatar(String avatarUrl) {
        // Stored before the request so the reply branch knows which URL succeeded; without a
        // service, no request is made and no reply ever comes.
        portraitUrl = avatarUrl;
        if (iIMUserService != null) {
            iIMUserService.updatePortraitRomote(PORTRAIT_URL,TAG,avatarUrl,mCallback);
        }
    }

    @Override
    public void checkHonourAuth(String oaName) {
        ParamsArrayList list = new ParamsArrayList();
        list.addString("oaname", oaName);
        ContactCenter.getInstance().checkHonourAuth("checkHonourAuth", TAG, null, list, mCallback);
    }

    public void updateCurrentUserHonour(String oaName){
        // Shows the current user's own auth flag and number without a network request, but only
        // when the given value equals the current user's id.
        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if(currentUser.id.equals(oaName)){
            AppHonourAuthModel authModel = new AppHonourAuthModel(currentUser.isAuth, currentUser.num);
            view.showHonourAuth(authModel);
        }
    }

    /**
     * Shared by every request this presenter sends, so each branch checks the action string; these
     * callbacks run on the UI thread, so the view can be updated directly.
     */
    private final IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String action, Object data, HashMap actionInfo) {
            if (USER_INFO.equals(action) && data != null && data instanceof DUserDetail) {
                DUserDetail detail = (DUserDetail) data;
                user = contactDetailToUser(detail);
                // The detail reply carries no id, so the id from getUserInfo is set before the
                // user is cached.
                user.id = userId;
                view.setUserInfo(detail);
                // Must come after user is assigned, because updateAvatar writes into user.
                updateAvatar(detail.getPortrait());
                IMUserHelper.getInstance().putInDB(user);
                view.hideLoading();
            } else if (ADD_CONTACT.equals(action)) {
                MyEventBus.getInstance().addContact(user);
            } else if (CANCEL_CONTACT.equals(action)) {
                MyEventBus.getInstance().cancelContact(user);
            } else if (PORTRAIT_URL.equals(action)) {
                // On success, the requested URL is pushed to the view, the held user, the IM
                // service and the headImg preference, and then an event tells other screens.
                view.showAvatar(portraitUrl);
                if (user != null) {
                    user.portraituri = portraitUrl;
                }
                if (iIMUserService != null) {
                    iIMUserService.updatePortrait(portraitUrl);
                }
                SpHelper.getInstance().put("headImg", portraitUrl, true);
                view.showMessage("更换头像成功");
                MyEventBus.getInstance().updateAvatar(user);
            } else if ("checkHonourAuth".equals(action)) {
                AppHonourAuthModel authModel = (AppHonourAuthModel) data;
                if(authModel != null){
                    view.showHonourAuth(authModel);
                }
            } else if(PERSON_INFO.equals(action)) {
                if(data != null){
                    // This local variable shadows the field, so a PERSON_INFO reply only refreshes
                    // the IMUserHelper cache and leaves the presenter's user unchanged.
                    IMUser user = (IMUser)data;
                    IMUserHelper.getInstance().put(user);
                }
            }
        }

        @Override
        public void onUIThreadFail(String action, String errorCode, String errorMessage, HashMap actionInfo) {
            if (ADD_CONTACT.equals(action)) {
                // A failed add or cancel puts the toggle back: false after a failed add, true
                // after a failed cancel.
                view.setContactView(false);
            } else if (CANCEL_CONTACT.equals(action)) {
                view.setContactView(true);
            } else if (PORTRAIT_URL.equals(action)) {
                view.showMessage("更新头像失败");
            } else if (USER_INFO.equals(action)) {
                view.hideBottomMenu();
                // For these two error codes the server message appears on the reload view; any
                // other code shows a bare reload view plus a message toast.
                if ("-06007".equals(errorCode) || "-20001".equals(errorCode)) {
                    view.showReload(errorMessage);
                } else {
                    view.showReload(null);
                    view.showMessage(errorMessage);
                }
            } else {
                // The remaining actions, such as the honour check and PERSON_INFO, only show the
                // message.
                view.showMessage(errorMessage);
            }
        }
    };

    private IMUser contactDetailToUser(DUserDetail detail) {
        // Maps the detail reply onto a new IMUser. The attention flag and gender are stored as
        // strings, so a gender value of 1 becomes "1". addressBook stays unset when the reply has
        // no attention data.
        IMUser user = new IMUser();
        if (detail.getAttention() != null)
            user.addressBook = detail.getAttention().hasAttention + "";
        user.portraituri = detail.getPortrait();
        user.oaname = detail.getUsername();
        user.username = detail.getName();
        user.sexual = detail.getGendar() + "";
        user.mIMUserPart = new IMUserPart();
        user.mIMUserPart.imUserAttributeList = toIMUserAttributes(detail.getText());
        return user;
    }

    private List<IMUserAttribute> toIMUserAttributes(List<DUserDetail.UserInfo> text) {
        // Returns an empty list, never null, when the detail has no text entries, and copies only
        // the name and value of each entry.
        List<IMUserAttribute> list = new ArrayList<>();
        if (text != null) {
            for (DUserDetail.UserInfo userInfo : text) {
                IMUserAttribute attribute = new IMUserAttribute();
                attribute.name = userInfo.name;
                attribute.value = userInfo.value;
                list.add(attribute);
            }
        }
        return list;
    }

    private void updateAvatar(@NonNull String newUrl) {
        //更新好友头像，与缓存不同时通知
        user.portraituri = newUrl;
        // For example, a cached portrait of a.png and a new URL of b.png posts an event. When no
        // cached copy of this user exists, no event is posted.
        IMUser cacheUser = IMUserHelper.getInstance().getIMUser(userId);
        if (cacheUser != null && !TextUtils.equals(newUrl, cacheUser.portraituri)) {
            MyEventBus.getInstance().updateAvatar(user);
        }
    }
}
