/*
 * Bridges the contacts API to native code. Each public method passes the client handle and its
 * arguments to a static native method, wrapped in InternalCallHelper.Call with retry off, so an
 * exception thrown during the call is logged and dropped instead of reaching the caller. Results
 * arrive later as Android Messages whose what field is one of the MSG_ codes. The static
 * handleMessage unpacks the CallbackHolder in msg.obj and invokes the stored callback with its
 * error info and any payload. The only instance state is the client reference handed to the
 * superclass.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IContacts;
import com.dortefen.wchat.api.bean.CallbackHolder;

import java.lang.ref.WeakReference;
import java.util.List;

class ContactsImp extends ObjectImp implements IContacts {

    /**
     * Message codes are matched against msg.what in handleMessage, so each must equal the value
     * the sender of the result message uses. They are hexadecimal, so 0x2010 is not the number
     * that follows 0x2009.
     */
    private static final int MSG_GET_CONTACTS = 0x2001;
    private static final int MSG_DEL_CONTACT = 0x2003;
    private static final int MSG_STAR = 0x2005;
    private static final int MSG_UN_STAR = 0x2006;
    private static final int MSG_ADD_BLACK_LIST = 0x2007;
    private static final int MSG_DELETE_BLACK_LIST = 0x2008;
    private static final int MSG_IS_BLACKED = 0x2009;
    private static final int MSG_REMARK = 0x2010;
    private static final int MSG_GET_PUBLIC_ACCOUNT_LIST = 0x2012;
    private static final int MSG_GET_PA_FUNCTION_CONF = 0x2013;
    private static final int MSG_REPORT_USER = 0x2015;
    private static final int MSG_GET_LATEST_SHOP_USER_INFO_BATCH = 0x2016;
    private static final int MSG_GET_SHOP_USER_INFO_BATCH = 0x2017;
    private static final int MSG_GET_LOCAL_USER_INFO_BATCH = 0x2018;
    private static final int MSG_SET_SILENCE = 0x2019;
    private static final int MSG_SET_TOP = 0x2020;

    /**
     * The client is held only through a WeakReference passed to the superclass. Each native call
     * receives its long handle from getClientPtr() at the moment the call runs.
     */
    ContactsImp(WeakReference<ClientInternal> clientPtr) {
        super(clientPtr);
    }


    @Override
    public void delContactAsync(final String contactId, final int contactType, final Define.DelContactCb callback) {
        // With retry false, an exception from the native call is logged once and swallowed, so
        // delContactAsync returns without throwing either way.
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // This resolves to the private static native overload because the argument list
                // starts with the client handle.
                delContactAsync(getClientPtr(), contactId, contactType, callback);
            }
        }, false);
    }

    @Override
    public void getContactsAsync(final Define.GetContactsCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                getContactsAsync(getClientPtr(), callback);
            }
        }, false);
    }

    @Override
    public void getGroupsAsync(final Define.GetContactsCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Groups are delivered through the same GetContactsCb type as contacts.
                getGroupsAsync(getClientPtr(), callback);
            }
        },false);
    }

    @Override
    public void addBlackListAsync(final String uid, final int clientType, final Define.AddBlackListCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                AddBlackListAsync(getClientPtr(), uid, clientType, callback);
            }
        }, false);
    }

    @Override
    public void deleteBlackListAsync(final String uid, final int clientType, final Define.DeleteBlackListCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                DeleteBlackListAsync(getClientPtr(), uid, clientType, callback);
            }
        }, false);
    }

    @Override
    public void isBlackedAsync(final String uid, final int clientType, final Define.IsBlackedCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The blacked answer comes back in msg.arg2 of a MSG_IS_BLACKED message, not in
                // the holder's object.
                isBlackedAsync(getClientPtr(), uid, clientType, callback);
            }
        }, false);
    }


    @Override
    public void setTopAsync( final String userId, final int userType, final boolean isTop,final Define.ErrorOnlyCb Callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Both setTop and setSilence report only an error. Their results land in
                // ErrorOnlyCb.done branches in handleMessage.
                setTopAsync(getClientPtr(), userId, userType, isTop, Callback);
            }
        }, false);
    }

    @Override
    public void setSilenceAsync( final String userId, final int userType,  final   boolean isSilence, final Define.ErrorOnlyCb Callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                setSilenceAsync(getClientPtr(), userId, userType, isSilence, Callback);
            }
        }, false);
    }

    @Override
    public void remarkAsync(final String uid, final int clientType, final String remarkInfo, final String extraInfo, final Define.RemarkCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // remarkInfo and extraInfo map to the native remark and desc parameters, in that
                // order.
                RemarkAsync(getClientPtr(), uid, clientType, remarkInfo, extraInfo, callback);
            }
        }, false);
    }


    @Override
    public void getPublicAccountListAsync( final int type,final Define.GetPublicAccountListCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                getPublicAccountListAsync(getClientPtr(), type, callback);
            }
        }, false);
    }

    @Override
    public void getPAFunctionConfAsync(final String paId, final int clientType, final Define.GetPAFunctionConfCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                GetPAFunctionConfAsync(getClientPtr(), paId, clientType, callback);
            }
        }, false);
    }

    @Override
    public void getShopUserInfoBatchAsync(final String[] uidArr, final Define.GetUserInfoBatchCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The String[] goes where the native method declares Object[]. Java array
                // covariance allows this without creating a new array.
                GetShopUserInfoBatchAsync(getClientPtr(), uidArr, callback);
            }
        }, false);
    }

    @Override
    public void getLatestShopUserInfoBatchAsync(final String[] uidArr, final Define.GetUserInfoBatchCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The latest, shop and local batch lookups all finish through one
                // GetUserInfoBatchCb.done branch and differ only in msg.what.
                GetLastShopUserInfoBatchAsync(getClientPtr(), uidArr, callback);
            }
        }, false);
    }

    @Override
    public void getLocalUserInfoBatchAsync(final String[] uidArr, final Define.GetUserInfoBatchCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                GetLocalUserInfoBatchAsync(getClientPtr(), uidArr, callback);
            }
        }, false);
    }

    @Override
    public void regUserInfoChange(final String uid, final int clientType) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Registration takes no callback and has no case in handleMessage. It only
                // forwards the uid and client type.
                regUserInfoChange(getClientPtr(), uid, clientType);
            }
        }, false);
    }

    @Override
    public void unRegUserInfoChange(final String uid, final int clientType) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                unRegUserInfoChange(getClientPtr(), uid, clientType);
            }
        }, false);
    }

    /**
     * Static dispatcher for result messages. msg.obj must be a CallbackHolder whose callback
     * implements the interface expected for msg.what, otherwise the cast throws
     * ClassCastException. A what value with no matching case is ignored.
     */
    public static void handleMessage(Message msg) {


        CallbackHolder holder = (CallbackHolder) msg.obj;
        // The error info and payload are read up front for every case. Only the list, string and
        // report-user cases use obj.
        Define.ErrorInfo errorInfo = (Define.ErrorInfo) holder.getErrorInfo();
        Object obj = holder.getObj();

        switch (msg.what) {
            case MSG_GET_CONTACTS: {
                ((Define.GetContactsCb) holder.getCallback()).getContactsCb(errorInfo, (List) obj);
                break;
            }

            case MSG_DEL_CONTACT: {
                ((Define.DelContactCb) holder.getCallback()).delContactCallback(errorInfo);
                break;
            }

            case MSG_STAR: {
                ((Define.StarCb) holder.getCallback()).starCb(errorInfo);
                break;
            }

            case MSG_UN_STAR: {
                ((Define.UnStarCb) holder.getCallback()).unStarCb(errorInfo);
                break;
            }

            case MSG_ADD_BLACK_LIST: {
                ((Define.AddBlackListCb) holder.getCallback()).addBlackListCb(errorInfo);
                break;
            }

            case MSG_DELETE_BLACK_LIST: {
                ((Define.DeleteBlackListCb) holder.getCallback()).deleteBlackListCb(errorInfo);
                break;
            }

            case MSG_IS_BLACKED: {
                ((Define.IsBlackedCb) holder.getCallback()).isBlackedCb(errorInfo, msg.arg2);
                break;
            }

            case MSG_SET_TOP: {
                ((Define.ErrorOnlyCb) holder.getCallback()).done(errorInfo);
                break;
            }

            case MSG_SET_SILENCE: {
                ((Define.ErrorOnlyCb) holder.getCallback()).done(errorInfo);
                break;
            }

            case MSG_REMARK: {
                ((Define.RemarkCb) holder.getCallback()).remarkCb(errorInfo);
                break;
            }

            case MSG_GET_PUBLIC_ACCOUNT_LIST: {
                ((Define.GetPublicAccountListCb) holder.getCallback()).getPublicAccountListCb(errorInfo, (List) obj);
                break;
            }

            case MSG_GET_PA_FUNCTION_CONF: {
                ((Define.GetPAFunctionConfCb) holder.getCallback()).getPAFunctionConfCb(errorInfo, (String) obj);
                break;
            }

            // An arg2 equal to 1 becomes true and any other value becomes false, so arg2 = 2 gives
            // false. obj supplies the accompanying string.
            case MSG_REPORT_USER: {
                ((Define.ReportUserCb) holder.getCallback()).reportUserCb(errorInfo, msg.arg2 == 1, (String) obj);
                break;
            }

            // All three user-info lookup codes fall through to one shared call.
            case MSG_GET_LATEST_SHOP_USER_INFO_BATCH:
            case MSG_GET_SHOP_USER_INFO_BATCH:
            case MSG_GET_LOCAL_USER_INFO_BATCH:
                ((Define.GetUserInfoBatchCb) holder.getCallback()).done(errorInfo, (List) obj);
                break;
        }
    }


    /**
     * Every native entry point takes the client handle first. Callbacks are typed Object here and
     * are cast back to their Define interface when they return in a CallbackHolder.
     */
    private static native void getContactsAsync(long clientPtr, Object callback);

    private static native void getGroupsAsync(long clientPtr, Object callback);

    /**
     * 删除好友或群组
     *
     */
    private static native void delContactAsync(long clientPtr, String contactId, int contactType, Object callback);

    /**
     * 黑名单添加
     *
     */

    private static native void AddBlackListAsync(long clientPtr, String uid, int clientType, Object callback);

    /**
     * 黑名单移除
     *
     */
    private static native void DeleteBlackListAsync(long clientPtr, String uid, int clientType, Object callback);

    private static native void getPublicAccountListAsync(long clientPtr, int public_account_type, Object callback);

    /**
     * 获取某公众号的功能列表
     *
     */

    private static native void GetPAFunctionConfAsync(long clientPtr, String paId, int clientType, Object callback);

    /**
     * 是否已被拉黑
     *
     */

    private static native void isBlackedAsync(long clientPtr, String uid, int clientType, Object callback);

    private static native void setTopAsync(long clientPtr, String contactId, int contactType, boolean top, Object callback);

    private static native void setSilenceAsync(long clientPtr, String contactId, int contactType,boolean isSilent, Object callback);

    /**
     * 备注
     *
     */

    private static native void RemarkAsync(long clientPtr, String uid, int clientType, String remark, String desc, Object callback);

    private static native void GetShopUserInfoBatchAsync(long clientPtr, Object[] uids, Object callback);

    private static native void GetLastShopUserInfoBatchAsync(long clientPtr, Object[] uids, Object callback);

    private static native void GetLocalUserInfoBatchAsync(long clientPtr, String[] uids, Object callback);

    /**
     * Register and unregister take no callback, so no result for them is dispatched in
     * handleMessage.
     */
    private static native void regUserInfoChange(long clientPtr, String uid, int clienType);

    private static native void unRegUserInfoChange(long clientPtr, String uid, int clienType);


}
