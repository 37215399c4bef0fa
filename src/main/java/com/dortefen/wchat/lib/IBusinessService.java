package com.dortefen.wchat.lib;

import com.dortefen.wchat.lib.evaluation.EvaluationCard1Result;
import com.dortefen.wchat.lib.evaluation.EvaluationCard2Result;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.user.Pair;

/**
 * Implemented by BusinessManager. Results arrive on the client callback thread, except parameter
 * errors, which are reported immediately. Without universal tools, no callback fires.
 */
public interface IBusinessService {
    /**
     * 请求服务端检查文件
     * @param wosFileName 文件名
     * @param toSource 接收者来源
     * @param url 文件地址
     * @param callback 回调
     */
    void checkFile(String wosFileName, String toSource, String url, final WChatClient.CallBack callback);

    /**
     * 通知服务端审核文件
     * @param wosFileName 文件名
     * @param url 文件地址
     * @param type 文件类型
     * @param fileFormat 文件格式，文件后缀
     * @param fileSize 文件大小
     * @param message 消息
     * @param callback 回调
     */
    void notifyHunter(String wosFileName, String url, String type, String fileFormat, long fileSize, final Message message, final WChatClient.CallBack callback);

    /**
     * 提交评价卡片 1 评价结果
     * @param msgId 消息ID
     * @param sender 消息发送者
     * @param receiver 消息接收者
     * @param showType 展示类型
     * @param busScene 业务场景
     * @param result 评价卡片结果
     * @param callback 回调
     */
    void commitEvaluationCard1Result(long msgId, Pair sender, Pair receiver, String showType, String busScene, EvaluationCard1Result result, WChatClient.CallBack callback);

    /**
     * 提交评价卡片 2 评价结果
     * @param msgId 消息ID
     * @param sender 消息发送者
     * @param receiver 消息接收者
     * @param showType 展示类型
     * @param busScene 业务场景
     * @param result 评价卡片结果
     * @param callback 回调
     */
    void commitEvaluationCard2Result(long msgId, Pair sender, Pair receiver, String showType, String busScene, EvaluationCard2Result result, WChatClient.CallBack callback);

}
