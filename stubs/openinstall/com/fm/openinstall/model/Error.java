// Stand-in for OpenInstall's model.Error: why install parameters could not be had (the stand-in never reports one).
package com.fm.openinstall.model;

public class Error {
    private final int errorCode;
    private final String errorMsg;

    public Error(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() { return "Error{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}"; }
}
