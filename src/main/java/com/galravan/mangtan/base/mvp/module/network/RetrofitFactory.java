package com.galravan.mangtan.base.mvp.module.network;

import android.util.Log;

import com.galravan.mangtan.base.mvp.module.bean.RetrofitConfig;
import com.galravan.mangtan.base.utils.AppInitializer;

import java.util.concurrent.TimeUnit;

import okhttp3.c0;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava3.g_2;
import retrofit2.t;
import retrofit2.y.a.a;

/**
 * init must run before the first getRetrofitInstance call. The holders read mRetrofitConfig once,
 * in static initialisers, so a later init does not change the built instances.
 */
public final class RetrofitFactory {

    public static RetrofitConfig mRetrofitConfig;

    private static final class RetrofitHolder {
        private static final t RETROFIT_INSTANCE;

        static {
            t.b retrofitBuilder = new t.b();
            retrofitBuilder.b(a.a());
            retrofitBuilder.a(g_2.d());
            retrofitBuilder.c(mRetrofitConfig.getBaseUrl());
            retrofitBuilder.g(OkHttpClientHolder.OK_HTTP_CLIENT_INSTANCE);
            RETROFIT_INSTANCE = retrofitBuilder.e();

        }
    }

    private static final class OkHttpClientHolder {
        /**
         * Read once when the holder loads and used with TimeUnit.SECONDS. A config value of 30
         * means 30 seconds.
         */
        private final static long TIME_OUT = mRetrofitConfig.getTimeOut();

        private static final c0 OK_HTTP_CLIENT_INSTANCE;

        static {
            c0.a builder = new c0.a();
            //设置超时时间（秒）
            builder.e(TIME_OUT, TimeUnit.SECONDS);

            builder.O(TIME_OUT, TimeUnit.SECONDS);
            builder.Q(TIME_OUT, TimeUnit.SECONDS);

            builder.P(true);

            builder.a(providedHttpLoggingInterceptor());
            builder.a(new JulunRequestHeaderWrapInterceptor());

            OK_HTTP_CLIENT_INSTANCE = builder.c();

        }
    }

    public static void init(RetrofitConfig retrofitConfig) {
        mRetrofitConfig = retrofitConfig;
    }

    public static t getRetrofitInstance() {
        return RetrofitHolder.RETROFIT_INSTANCE;
    }

    private static HttpLoggingInterceptor providedHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            if (AppInitializer.config.isOpenDebug()) {
                Log.e("retrofitResponse", message);
            }
        });
        // The level is fixed when the interceptor is created. The check inside the logger also
        // stops output if debug is turned off later.
        httpLoggingInterceptor.c(AppInitializer.config.isOpenDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }


}
