package com.dortefen.mobile.imkit.message.messagehandler;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Steps of the receive pipeline. The abstract bases make every step a no-op by default. Their int
 * parameter is named direction, not offset.
 */
public interface IMessageHandler<T> {

    /**
     * 实时消息拉取预处理
     *
     * @param dataList 数据项列表
     */
    void pretreatment(@NonNull List<T> dataList);

    /**
     * 批量处理数据项
     *
     * @param dataList 数据项列表
     */
    void handle(@NonNull List<T> dataList);

    /**
     * 单条处理数据项
     *
     * @param msg      获取到的数据项
     * @param offset
     */

    void handle(@NonNull T msg, int offset);

    /**
     * 单条处理数据项
     *
     * @param msg      获取到的数据项
     */
    void handle(@NonNull T msg);
    /**
     * 处理字符串形式的数据项
     *
     * @param msg 字符串数据
     */
    void handle(String msg);


    /**
     * 批量分发数据项给上层
     *
     * @param dataList 数据项列表
     * @param offset
     */
    void dispatchMessage(@NonNull List<T> dataList, int offset);

    /**
     * 对于组装过的数据项，发送通知提示
     *
     * @param dataList 数据项列表
     */
    void notificationMessage(List<T> dataList);

    /**
     * 单条组装数据项
     *
     * @param msg 数据项
     */
    void packageMessage(@NonNull T msg);
}
