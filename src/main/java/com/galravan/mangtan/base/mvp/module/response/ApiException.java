/*
 * Unchecked error holding a server code and message; dealFailure uses the empty constructor and
 * fills both fields.
 */
package com.galravan.mangtan.base.mvp.module.response;

public class ApiException extends RuntimeException {

    public String errorMsg;
    public int errorCode;

    public ApiException() {
    }

    public ApiException(String detailMessage, int errorCode) {
        super(detailMessage);

        this.errorCode = errorCode;
        this.errorMsg = detailMessage;
    }

}
