/*
 * Contract that subscribers read: success flag, error code and message, and payload.
 */
package com.galravan.mangtan.base.mvp.module.response;

public interface BaseResponse<T> {

    boolean isSuccess();

    String getErrorMessage();

    T getModule();

    int getErrorCode();



}
