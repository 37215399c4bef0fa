/*
 * Error hook whose onError does nothing here. The protected constructor limits creation to
 * subclasses and this package.
 */
package com.dortefen.mobile.middle.mis.base.route;

public class RouterError {
    /**
     * 额外的错误信息可以通过在 message 中添加自定义信息的方式提供
     */
    public static final int ERROR_CODE_1 = 0XFF000001;
    public static final int ERROR_CODE_2 = 0XFF000002;
    public static final int ERROR_CODE_3 = 0XFF000003;
    public static final int ERROR_CODE_4 = 0XFF000004;

    protected RouterError() {
    }

    public void onError(int errorCode, String message, RouteRequest routeRequest) {
    }
}
