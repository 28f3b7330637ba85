package com.galravan.mangtan.base.mvp.module.network;

public class ApiUtil {

    public static String getServerCenterName() {
        return "";
    }

    /**
     * Always returns this fixed base address, which ends in a slash.
     */
    public static String getServerName() {
        String url = "https://api.example/";
        return url;
    }

}
