package com.dortefen.mobile.imkit.sdkinterface;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * SDKManager.getUserRequest() returns UserCenter as this interface. Every method takes a
 * handlerTag that is passed back to the callback.
 */
public interface IUserRequest {

    /**
     * 获取用户状态
     *
     * @param handlerTag
     * @param userId
     * @param params
     * @param headerParams
     * @param requestCallBack
     */

    void getUserStatus(String handlerTag, String userId, ParamsArrayList params, ParamsArrayList headerParams, final IRequestUICallBack requestCallBack);

    /**
     * 更新用户状态
     *
     * @param handlerTag
     * @param userId
     * @param status
     * @param requestCallBack
     */
    void setUserStatus(String handlerTag, String userId, int status, final IRequestUICallBack requestCallBack);

    /**
     * 获取用户状态配置配置
     *
     * @param handlerTag      tag
     * @param userId          用户id
     * @param keyType         配置key
     * @param requestCallBack 回调
     */
    void getSingleConf(String handlerTag, String userId, String keyType, ParamsArrayList params, final IRequestUICallBack requestCallBack);


    /**
     * fragment请求
     *
     * @param handlerTag
     * @param userId
     * @param requestCallBack
     */
    void getFunctionListInfo(String handlerTag, String userId, final IRequestUICallBack requestCallBack);


    /**
     * 获取pc在线状态
     *
     * @param handlerTag
     * @param userId
     * @param headers
     * @param requestCallBack
     */
    void getPcState(String handlerTag, String userId, ParamsArrayList headers, final IRequestUICallBack requestCallBack);

    /**
     * 获取会话信息
     *
     * @param handlerTag
     * @param userId
     * @param headers
     * @param requestCallBack
     */
    void getConversationInfo(String handlerTag, String userId, ParamsArrayList headers, final IAbstractMainThreadCallback requestCallBack);

    /**
     * 刷新
     *
     * @param handlerTag
     * @param userId
     * @param params
     * @param headers
     * @param requestCallBack
     */
    void refresh(String handlerTag, String userId, ParamsArrayList params, ParamsArrayList headers, final IRequestUICallBack requestCallBack);


    /**
     * 设置免打扰模式
     *
     * @param handlerTag
     * @param userId
     * @param mute
     * @param requestCallBack
     */
    void setMute(String handlerTag, String userId, ParamsArrayList mute, final IRequestUICallBack requestCallBack);


    /**
     * 踢出Pc
     *
     * @param handlerTag
     * @param userId
     * @param params
     * @param requestCallBack
     */
    void setPcKick(String handlerTag, String userId, ParamsArrayList params, final IRequestUICallBack requestCallBack);

    /**
     * The params and headers are passed in by the caller, as with getUserStatus and refresh.
     */
    void getUserInfoByBspIds(String handlerTag, String userId, ParamsArrayList params, ParamsArrayList headers, IRequestUICallBack requestCallBack);

    void getUserInfoByBspId(String handlerTag, String userId, ParamsArrayList params, ParamsArrayList headers, IRequestUICallBack requestCallBack);


    /**
     * Unlike the other methods, this takes a caller-given url instead of a userId, and it has no
     * headers argument.
     */
    void getCardInfo(String handlerTag, String url, ParamsArrayList params, IRequestUICallBack callBack);

}
