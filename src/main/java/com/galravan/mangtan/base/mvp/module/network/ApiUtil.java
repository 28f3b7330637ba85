package com.galravan.mangtan.base.mvp.module.network;

import com.galravan.mangtan.base.mvp.module.bean.SPConstants;
import com.blankj.utilcode.util.SPUtils;

public class ApiUtil {

    public static String getServerCenterName() {
        return "";
    }

    /**
     * The address EnvironmentConfigurationActivity saved (KEY_LAST_SAVED_URL), or else this fixed base
     * address, which ends in a slash. A saved address may carry the server's public key after a '#'.
     */
    public static String getServerName() {
        String saved = getSavedSetting()[0];
        if (!saved.isEmpty()) {
            return saved;
        }
        return "https://api.example/";
    }

    /**
     * The public key saved with the address, or null when the setting carries none.
     */
    public static String getServerPublicKey() {
        String[] saved = getSavedSetting();
        return saved.length > 1 && !saved[1].isEmpty() ? saved[1] : null;
    }

    /**
     * The saved server stores uploads itself; without a saved address the given OSS endpoint is used.
     */
    public static String getOssEndpoint(String defaultEndpoint) {
        String saved = getSavedSetting()[0];
        return saved.isEmpty() ? defaultEndpoint : saved.replaceAll("/+$", "");
    }

    /**
     * The Host header the OSS SDK sends when the endpoint is an IP address, as the saved server's is;
     * null without a saved address.
     */
    public static String getOssHostHeader() {
        String saved = getSavedSetting()[0];
        return saved.isEmpty() ? null : java.net.URI.create(saved).getAuthority();
    }

    /**
     * Where uploaded files are read from: the saved server serves its bucket's files itself; without a
     * saved address the given CDN address is used.
     */
    public static String getCdnUrl(String defaultUrl) {
        String saved = getSavedSetting()[0];
        return saved.isEmpty() ? defaultUrl : saved.replaceAll("/+$", "") + "/mpxmall/";
    }

    public static String getOssAuthUrl(String defaultUrl) {
        String saved = getSavedSetting()[0];
        return saved.isEmpty() ? defaultUrl : saved.replaceAll("/+$", "") + "/user/app/ossAuth";
    }

    private static String[] getSavedSetting() {
        return SPUtils.getInstance().getString(SPConstants.KEY_LAST_SAVED_URL, "").split("#", 2);
    }

}
