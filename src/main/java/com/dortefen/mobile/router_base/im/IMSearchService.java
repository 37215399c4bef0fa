package com.dortefen.mobile.router_base.im;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.search.ISearchBean;

import java.util.List;

/**
 * Search entry points for IM data. Each method delivers its results through the passed
 * IRouterResult rather than a return value. searchServiceNumbers takes that result raw, so its
 * result type is not checked at compile time, unlike the other methods.
 */
public interface IMSearchService extends IProvider {

    /**
     * 搜索功能相关关键词
     *
     * @param keyword    关键字
     * @param observable observable
     */
    void searchFunctionData(String keyword, IRouterResult<List<ISearchBean>> observable);

    /**
     * 单个会话里搜索消息
     *
     * @param keyword        关键字
     * @param imConversation 会话对象
     * @param observable     observable
     */
    void searchMessageInConversation(String id, int conversationId, String keyword, int type, String imConversation, IRouterResult<List<ISearchBean>> observable);

    /**
     * 搜索所有会话
     *
     * @param keyword        关键字
     * @param observable     observable
     */
    void searchConversations(String keyword, int conversationId, String type, IRouterResult<List<ISearchBean>> observable);

    /**
     * 搜索所有消息
     *
     * @param keyword    关键字
     * @param imConversation 会话
     * @param observable observable
     */
    void searchMessages(String keyword, int type, String imConversation, IRouterResult<List<ISearchBean>> observable);


    /**
     * 搜索服务号
     *
     * @param keyword    关键字
     * @param filterType  需要过滤的类型
     * @param excludeKey 排除关键字
     * @param observable observable
     */
    void searchServiceNumbers(String keyword, String filterType, String excludeKey, String bundle, IRouterResult observable);

}
