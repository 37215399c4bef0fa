/*
 * Lazily created singleton that turns each official-account call into a parameter list and a
 * request class. The request object itself is built inside the runnable given to the base center,
 * so nothing is constructed until the base center runs it under the caller's tag. Calls that name
 * a target put it under "targetId", and sendKeyword adds the keyword to that same list.
 */
package com.dortefen.mobile.plugin.contact.base;

import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.request.offical.GetAccountInfo;
import com.dortefen.mobile.plugin.contact.request.offical.GetAccountList;
import com.dortefen.mobile.plugin.contact.request.offical.GetAccountUserList;
import com.dortefen.mobile.plugin.contact.request.offical.GetDefaultMessage;
import com.dortefen.mobile.plugin.contact.request.offical.GetMagicNoticeInfo;
import com.dortefen.mobile.plugin.contact.request.offical.SendOfficialKeyword;

/**
 * Process-wide center of the official accounts requests: each call builds its request when the
 * base center runs it, under the caller's tag.
 */
public class OfficialCenter extends BaseRequestCenter implements IOfficialRequest {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OfficialCenter mInstance;

    private OfficialCenter() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized OfficialCenter getInstance() {
        if (mInstance == null) {
            mInstance = new OfficialCenter();
        }
        return mInstance;
    }

    /**
     * Filled with request constructors such as GetAccountList::new, so each call chooses its
     * request class without creating it early.
     */
    private interface Factory {
        BaseRequest create(IRequestCallBack callback);
    }

    /**
     * Wraps the call in a MyRequestRunnable passed to the base center under the tag. When the
     * runnable runs, it builds the request with the callback and executes it with a null in the
     * slot before params.
     */
    private void run(final String funcName, final String tag, final ParamsArrayList params,
                     final IRequestCallBack callback, final Factory factory) {
        super.execute(tag, new MyRequestRunnable(funcName, tag, null, params, callback) {
            @Override
            public void run() {
                factory.create(callback).execute(funcName, tag, null, params);
            }
        });
    }

    /**
     * Builds a fresh list holding only the target id under "targetId".
     */
    private static ParamsArrayList target(String targetId) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("targetId", targetId);
        return params;
    }

    @Override
    public void getAccountList(String funcName, String tag, IRequestCallBack callback) {
        // Calls without a target send an empty, non-null parameter list.
        run(funcName, tag, new ParamsArrayList(), callback, GetAccountList::new);
    }

    @Override
    public void getAccountUerList(String funcName, String tag, IRequestCallBack callback) {
        run(funcName, tag, new ParamsArrayList(), callback, GetAccountUserList::new);
    }

    @Override
    public void getOfficialInfo(String funcName, String tag, String targetId, IRequestCallBack callback) {
        run(funcName, tag, target(targetId), callback, GetAccountInfo::new);
    }

    @Override
    public void getNoticeInfo(String funcName, String tag, IRequestCallBack callback) {
        run(funcName, tag, new ParamsArrayList(), callback, GetMagicNoticeInfo::new);
    }

    @Override
    public void getDefaultMessage(String funcName, String tag, String targetId, IRequestCallBack callback) {
        run(funcName, tag, target(targetId), callback, GetDefaultMessage::new);
    }

    @Override
    public void sendKeyword(String funcName, String tag, String targetId, String keyword, IRequestCallBack callback) {
        // Adds the keyword to the target's list, so the request carries both "targetId" and
        // "keyword".
        ParamsArrayList params = target(targetId);
        params.addString("keyword", keyword);
        run(funcName, tag, params, callback, SendOfficialKeyword::new);
    }
}
