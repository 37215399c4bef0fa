/*
 * Interface that the record use cases call into for red-packet operations. Each method takes its
 * inputs plus a UseCase.UseCaseCallback and returns void, leaving the callback as the path for
 * results.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request;

import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;

public interface TasksDataSource {

    /**
     * amount is a boxed Double, so null can be passed where a primitive would not allow it.
     */
    void sendRedPacket(int chatType,String targetId,Double amount,int salesman,String wishing, UseCase.UseCaseCallback callback);

    void getPayResult(String userId, UseCase.UseCaseCallback callback);

    void openRedPacket(String userId,String redPacketId,UseCase.UseCaseCallback callback);

    void snatchRedPacket(String userId,String redPacketId,UseCase.UseCaseCallback callback);

    /**
     * The only method here with paging, taking pageIndex and pageSize along with the sign.
     */
    void getRedPacketDetail(String userId,String redPacketId,int pageIndex,int pageSize,String sign,UseCase.UseCaseCallback callback);

    void getRedPacketRecord(String userId,String sign,UseCase.UseCaseCallback callback);

    void validatePassword(String password,UseCase.UseCaseCallback callback);

    void bspWechats(String sign,UseCase.UseCaseCallback callback);

    /**
     * Neither this method nor deleteBspWechats takes any input besides the callback.
     */
    void getBspWechats(UseCase.UseCaseCallback callback);

    void deleteBspWechats(UseCase.UseCaseCallback callback);

}
