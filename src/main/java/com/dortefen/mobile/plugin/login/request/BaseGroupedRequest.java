/*
 * Base for requests whose success and failure reports carry a group marker. Both report methods
 * pass their extra map through addGroupTag before delegating to BaseRequest, so callbacks can read
 * the group under KEY_REQUEST_GOURP.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;

import java.util.HashMap;

/**
 * 可以进行分组的接口基类。
 * 基于业务的要求，可能将一个接口分为不同group, 这时可以根据接口定义的group，增加参数标示.
 * <p>
 * 如果某个业务需要将接口分为N分组，需要在callback中增加对自定义字段的解析
 */
public abstract class BaseGroupedRequest extends BaseRequest {
    public static final String KEY_REQUEST_GOURP = "key_request_group";

    public BaseGroupedRequest(IRequestUICallBack mUICallBack) {
        super(mUICallBack);
    }

    /**
     * A null map is replaced with a fresh one, so the tag is attached even when the subclass
     * reports nothing else; a non-null map is changed in place and returned.
     */
    private HashMap addGroupTag(HashMap hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap();
        }

        hashMap.put(KEY_REQUEST_GOURP, tag);
        return hashMap;
    }

    @Override
    protected void reportFail(String requestID, String code, String msg, HashMap hashMap) {
        super.reportFail(requestID, code, msg, addGroupTag(hashMap));
    }

    @Override
    protected void reportSuccess(String requestID, Object t, HashMap hashMap) {
        super.reportSuccess(requestID, t, addGroupTag(hashMap));
    }


}
