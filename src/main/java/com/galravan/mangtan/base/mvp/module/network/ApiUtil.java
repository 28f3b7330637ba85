package com.galravan.mangtan.base.mvp.module.network;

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
        String url = "https://api.example/";
        return url;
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

    public static String getOssAuthUrl(String defaultUrl) {
        String saved = getSavedSetting()[0];
        return saved.isEmpty() ? defaultUrl : saved.replaceAll("/+$", "") + "/user/app/ossAuth";
    }

    private static String[] getSavedSetting() {
        return SPUtils.getInstance().getString("KEY_LAST_SAVED_URL", "").split("#", 2);
    }

}
