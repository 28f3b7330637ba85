// Stand-in for the Aliyun face check's api.ZIMFacade (vendor AAR, outside host, not served): no camera, no face check;
// verify reports at once that the check has finished, and whether it passed is left to the app's server.
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {
    ZIMFacade(Context context) {
    }

    public static void install(Context context) {
    }

    /** A JSON description of this device and app, as the check's server side expects with a verify request. */
    public static String getMetaInfos(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("apdidToken", "");
            info.put("appName", context.getPackageName());
            info.put("appVersion", versionName(context));
            info.put("bioMetaInfo", "stand-in");
            info.put("deviceModel", Build.MODEL);
            info.put("deviceType", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("zimVer", "stand-in");
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    /**
     * Calls the callback later, on the main thread, with code 1000 (the check has finished). There is no check
     * screen here, so the callback's answer (whether that screen may close) needs no action.
     */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ZIMResponse response = new ZIMResponse();
            response.code = 1000;
            response.reason = "finished (stand-in: no face check was made)";
            callback.response(response);
        });
    }

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }
}
