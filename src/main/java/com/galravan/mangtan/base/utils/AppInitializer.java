/*
 * Sets up app-wide services once from an AppConfig. init stores the config in a static field that
 * the image loaders and the RxJava error handler read later, then configures logging, uploads,
 * networking, the nine-grid image loader and error handling in that order. The debug flag turns
 * logging on and keeps the crash handler off.
 */
package com.galravan.mangtan.base.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.galravan.mangtan.base.mvp.module.bean.AppConfig;
import com.galravan.mangtan.base.mvp.module.network.RetrofitFactory;
import com.galravan.mangtan.base.ninegrid.NineGridView;
import com.galravan.mangtan.base.oss.OssUploader;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Method;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class AppInitializer {

    /**
     * Null until init runs. GlideNineGridLoader and ImageLoaderManager read placeholder and error
     * drawables from it, so init must come first.
     */
    public static AppConfig config;

    private static void disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void init(Application application, AppConfig config) {
        AppInitializer.config = config;
        Utils.init(application);

        LogUtils.Config logConfig = LogUtils.getConfig();
        logConfig.setLogSwitch(AppInitializer.config.isOpenDebug());
        logConfig.setGlobalTag("LogUtils");

        OssUploader.INSTANCE.initialize(application);
        RetrofitFactory.init(AppInitializer.config.getRetrofitConfig());
        initReserved();
        NineGridView.setImageLoader(new GlideNineGridLoader());
        initErrorHandler();
        disableFileUriExposure();
        if (!AppInitializer.config.isOpenDebug()) {
            initCrashHandler();
        }
    }

    @SuppressLint("MissingPermission")
    private static void initCrashHandler() {
        // Used only in release builds: an uncaught crash is logged, then the app is relaunched.
        CrashUtils.init(t -> {
            LogUtils.e(t);
            AppUtils.relaunchApp();
        });
    }

    private static void initErrorHandler() {
        // Installing any RxJava error handler stops undeliverable errors from reaching the
        // thread's uncaught handler. Here they are printed in debug builds and dropped otherwise.
        RxJavaPlugins.setErrorHandler((e) -> {
            if (config.isOpenDebug()) {
                e.printStackTrace();
            }
        });
    }

    private static void initReserved() {
    }
}
