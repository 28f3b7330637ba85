/*
 * Gson-parsed server envelope implementing BaseResponse, where success means failure is false.
 */
package com.galravan.mangtan.base.mvp.module.response;

import com.galravan.mangtan.base.mvp.module.bean.VoidResult;

public class BaseJsonResponse<T> implements BaseResponse<T> {


    public static final int SESSION_PAST = 500; //none-token



    /**
     * Starting at true means a response counts as failed unless the payload sets failure to false.
     */
    public boolean failure = true;
    public int code;
    public String message;

    private T data;



    @Override
    public boolean isSuccess() {
        return !failure;
    }

    @Override
    public T getModule() {
        // A missing payload is replaced with a VoidResult and kept, so getModule never returns
        // null.
        if (data == null) {
            data = (T) new VoidResult();
        }

        return data;
    }

    public void setModule(T module) {
        this.data = module;
    }


    @Override
    public int getErrorCode() {

        return code;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }



    @Override
    public String toString() {
        return "BaseJsonResponse{" +
                "errCode=" + code +
                ", errDesc='" + message + '\'' +
                '}';
    }
}
