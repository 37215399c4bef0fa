/*
 * Lazily created singleton that turns each contact call into a request. Every method wraps the
 * call in a MyRequestRunnable or MyRequestRunnable2, and that runnable's run() builds a fresh
 * request object for one endpoint and executes it. The runnable is then handed to
 * BaseRequestCenter.execute together with the tag. Results reach the caller only through the
 * callback given to the request object's constructor. Some methods build the body parameters
 * themselves from plain arguments instead of taking ParamsArrayList values.
 */
package com.dortefen.mobile.plugin.contact.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.base.IContactRequest;
import com.dortefen.mobile.plugin.contact.request.contact.AddAttendee;
import com.dortefen.mobile.plugin.contact.request.contact.AppCheckHonourAuthRequest;
import com.dortefen.mobile.plugin.contact.request.contact.CheckCallUserPermission;
import com.dortefen.mobile.plugin.contact.request.contact.CheckVisitUserPermission;
import com.dortefen.mobile.plugin.contact.request.contact.ContactDetail;
import com.dortefen.mobile.plugin.contact.request.contact.ContactListV1;
import com.dortefen.mobile.plugin.contact.request.contact.DepartDetail;
import com.dortefen.mobile.plugin.contact.request.contact.GetPhone;
import com.dortefen.mobile.plugin.contact.request.contact.PersonDetail;
import com.dortefen.mobile.plugin.contact.request.contact.PersonInfo;
import com.dortefen.mobile.plugin.contact.request.contact.SaveMySignature;
import com.dortefen.mobile.plugin.contact.request.contact.SearchUserAndGroupName;
import com.dortefen.mobile.plugin.contact.request.contact.SearchUserName;
import com.dortefen.mobile.plugin.contact.request.contact.SubordinateList;
import com.dortefen.mobile.plugin.contact.request.contact.UserDetail;

public class ContactCenter extends BaseRequestCenter implements IContactRequest {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ContactCenter mInstance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ContactCenter() {
    }

    public static ContactCenter getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ContactCenter.class) {
                if (mInstance == null) {
                    mInstance = new ContactCenter();
                }
            }
        }
        // Returns the same instance to every caller once it has been created.
        return mInstance;
    }

    @Override
    public void addAttendee(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                            final IRequestUICallBack callback) {
        // The request object is created inside run(), not here, so it is built only when the
        // runnable is executed and is never shared between calls.
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                AddAttendee mComlogEx = new AddAttendee(callback);
                // Parameters are forwarded exactly as received, null lists included; nothing is
                // checked in this class.
                mComlogEx.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        // The caller's tag is handed to BaseRequestCenter along with the runnable, and the request
        // itself receives the same tag.
        super.execute(tag, runnable);
    }

    @Override
    public void checkCallUserPermission(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                                        final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                CheckCallUserPermission mCheckCallUserPermission = new CheckCallUserPermission(callback);
                mCheckCallUserPermission.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void checkHonourAuth(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                                final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, bodyparams, null, callback) {
            @Override
            public void run() {
                AppCheckHonourAuthRequest mCheckCallUserPermission = new AppCheckHonourAuthRequest(callback);
                // Reads the runnable's own requestID, urlParams and bodyParams fields rather than
                // the method's arguments.
                mCheckCallUserPermission.execute(requestID, tag, urlParams, bodyParams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void checkVisitUserPermission(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                                        final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                // The request built here is CheckVisitUserPermission, despite the variable name.
                CheckVisitUserPermission mCheckCallUserPermission = new CheckVisitUserPermission(callback);
                mCheckCallUserPermission.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    public void contactDetail(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                              final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                ContactDetail mContactDetail = new ContactDetail(callback);
                // ContactDetail, UserDetail, PersonDetail and DepartDetail use identical wiring;
                // only the request class changes.
                mContactDetail.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void contactList(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                            final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                // ContactListV1 serves the list; ContactPresenter reaches it through contactList
                // with funcName "contactList".
                ContactListV1 mContactListV1 = new ContactListV1(callback);
                mContactListV1.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void departDetail(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                             final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                // The result of DepartDetail arrives only through the callback passed to its
                // constructor.
                DepartDetail mEdpartDetail = new DepartDetail(callback);
                mEdpartDetail.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void getUserPhone(final String funcName, final String tag, String to, IAbstractMainThreadCallback callback) {
        // Builds the body from the single to argument; the URL parameters stay null.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("to", to);
        // MyRequestRunnable2 is the runnable type used with the IAbstractMainThreadCallback taken
        // here, just as subordinateList uses it with its IRequestCallBack.
        MyRequestRunnable2 runnable = new MyRequestRunnable2(funcName, tag, null, params, callback) {
            @Override
            public void run() {
                GetPhone request = new GetPhone(callback);
                request.execute(funcName, tag, urlParams, bodyParams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void personDetail(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                             final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                PersonDetail mPersonDetail = new PersonDetail(callback);
                // Distinct from personInfo below, which takes a personId string and a forceNet
                // flag instead of prepared parameter lists.
                mPersonDetail.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void personInfo(final String funcName, final String tag, final String personId, final boolean forceNet, final IRequestUICallBack callback) {
        // Wraps personId as the "personid" body parameter. personId and forceNet also go to the
        // PersonInfo constructor, so the request object receives them directly.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("personid", personId);

        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, null, params, callback) {
            @Override
            public void run() {
                // forceNet reaches the request only through this constructor; it is never put into
                // the parameters.
                PersonInfo request = new PersonInfo(callback, personId, forceNet);
                request.execute(funcName, tag, urlParams, bodyParams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void saveMySignature(final String funcName, final String tag, String bspId, String oaName, String signature, final IRequestUICallBack callback) {
        // All three values go into the body as bspId, oaName and signature; null arguments are
        // handed to addString unchanged.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("bspId", bspId);
        params.addString("oaName", oaName);
        params.addString("signature", signature);

        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, null, params, callback) {
            @Override
            public void run() {
                SaveMySignature mSaveMySignature = new SaveMySignature(callback);
                mSaveMySignature.execute(funcName, tag, urlParams, bodyParams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void searchUserAndGroupName(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                                       final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                SearchUserAndGroupName mSearchUserGroupName = new SearchUserAndGroupName(callback);
                // Same wrapping as searchUserName below; only the request class differs.
                mSearchUserGroupName.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void searchUserName(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                               final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                SearchUserName mSearchUserName = new SearchUserName(callback);
                mSearchUserName.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }

    @Override
    public void subordinateList(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                                final IRequestCallBack callback) {
        // The only method here that takes an IRequestCallBack; it is passed on to
        // SubordinateList's constructor.
        MyRequestRunnable2 runnable = new MyRequestRunnable2(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                SubordinateList request = new SubordinateList(callback);
                request.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }


    @Override
    public void userDetail(final String funcName, final String tag, final ParamsArrayList urlparams, final ParamsArrayList bodyparams,
                           final IRequestUICallBack callback) {
        MyRequestRunnable runnable = new MyRequestRunnable(funcName, tag, urlparams, bodyparams, callback) {
            @Override
            public void run() {
                // Each call builds a new UserDetail, so concurrent detail requests do not share a
                // request object.
                UserDetail mUserDetail = new UserDetail(callback);
                mUserDetail.execute(funcName, tag, urlparams, bodyparams);
            }
        };
        super.execute(tag, runnable);
    }
}
