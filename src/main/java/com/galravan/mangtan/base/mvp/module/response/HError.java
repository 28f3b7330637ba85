/*
 * Checked exception for transport failures, with string codes (-999 timeout, -1000 connect, -1001
 * network) and user-facing message texts.
 */
package com.galravan.mangtan.base.mvp.module.response;

public class HError extends Exception {

    public static final String CONNECT_ERROR = "-1000";
    public static final String NETWORK_ERROR = "-1001";
    public static final String SO_TIME_OUT = "-999";

    public static final String MSG_CONNECT_FAILED = "当前网络不通畅，请稍后再试";
    public static final String MSG_CONNECT_TIME_OUT = "请求超时,请稍后重试";

    private String errorCode;
    private String errorMsg;

    public HError(String errorCode) {
        this(errorCode, "");
    }

    public HError(String errorCode, String errorMsg) {
        // super() sets no detail message, so getMessage() returns null; read getErrorMsg instead.
        super();
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }


    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
