/*
 * Outcome of a routing attempt: a status, an optional result object and a message. Instances come
 * only from assemble because the constructor is private. Status and result can still be changed
 * afterwards.
 */
package com.dortefen.mobile.middle.mis.base.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RouteResponse {
    //路由状态
    @NonNull
    private RouteStatus status = RouteStatus.PROCESSING;
    //附件结果
    @Nullable
    private Object result;
    //状态描述信息
    private String message;

    private RouteResponse() {
    }

    /**
     * result is left null here; setResult fills it in later.
     */
    public static RouteResponse assemble(@NonNull RouteStatus status, @Nullable String message) {
        RouteResponse result = new RouteResponse();
        result.setStatus(status);
        result.message = message;
        return result;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public Object getResult() {
        return result;
    }

    @NonNull
    public RouteStatus getStatus() {
        return status;
    }

    public void setResult(@Nullable Object result) {
        this.result = result;
    }

    public void setStatus(@NonNull RouteStatus status) {
        this.status = status;
    }

}
