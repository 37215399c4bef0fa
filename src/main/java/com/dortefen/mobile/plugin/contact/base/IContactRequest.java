/*
 * Declares the contacts server's people, department and permission requests, one method each. Most
 * take a function name, a tag, URL and body parameter lists and an IRequestUICallBack; the few
 * that differ take plain arguments or another callback type.
 */
package com.dortefen.mobile.plugin.contact.base;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * The contacts server's people and departments requests (ContactCenter answers them).
 */
public interface IContactRequest {
    /**
     * The first argument of each method names the call, and the tag groups the requests it starts.
     */
    void addAttendee(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void checkCallUserPermission(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void checkHonourAuth(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void checkVisitUserPermission(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void contactDetail(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void contactList(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void departDetail(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    /**
     * Takes the target id as a string and answers through an IAbstractMainThreadCallback instead
     * of parameter lists.
     */
    void getUserPhone(String funcName, String tag, String to, IAbstractMainThreadCallback callback);

    void personDetail(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    /**
     * Takes the person id directly; forceNet is passed through as a flag.
     */
    void personInfo(String funcName, String tag, String personId, boolean forceNet, IRequestUICallBack callback);

    /**
     * The signature is given with the person's bspId and oaName as plain strings.
     */
    void saveMySignature(String funcName, String tag, String bspId, String oaName, String signature, IRequestUICallBack callback);

    void searchUserAndGroupName(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    void searchUserName(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);

    /**
     * The only method here that answers through IRequestCallBack rather than IRequestUICallBack.
     */
    void subordinateList(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestCallBack callback);

    void userDetail(String funcName, String tag, ParamsArrayList urlparams, ParamsArrayList bodyparams, IRequestUICallBack callback);
}
