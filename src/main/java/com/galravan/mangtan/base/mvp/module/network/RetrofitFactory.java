/*
 * Builds one shared Retrofit instance with Gson conversion and RxJava 3 call adapters over one
 * OkHttp client. Both are created lazily in holder classes whose static initializers read
 * mRetrofitConfig, so init must run before the first getRetrofitInstance call; a later init does
 * not change instances already built.
 */
package com.galravan.mangtan.base.mvp.module.network;

import android.util.Log;

import com.galravan.mangtan.base.mvp.module.bean.RetrofitConfig;
import com.galravan.mangtan.base.utils.AppInitializer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {

    public static RetrofitConfig mRetrofitConfig;

    /**
     * The JVM initialises this holder once, on first access, which makes the instance a
     * thread-safe singleton; a null mRetrofitConfig at that moment fails class initialisation.
     */
    private static final class RetrofitHolder {
        private static final Retrofit RETROFIT_INSTANCE;

        static {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJava3CallAdapterFactory.create());
            retrofitBuilder.baseUrl(mRetrofitConfig.getBaseUrl());
            retrofitBuilder.client(OkHttpClientHolder.OK_HTTP_CLIENT_INSTANCE);
            RETROFIT_INSTANCE = retrofitBuilder.build();

        }
    }

    private static final class OkHttpClientHolder {
        private final static long TIME_OUT = mRetrofitConfig.getTimeOut();

        private static final OkHttpClient OK_HTTP_CLIENT_INSTANCE;

        static {
            // Connect, read and write all use TIME_OUT seconds: a configured timeout of 15 gives
            // 15 s for each.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //设置超时时间（秒）
            builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);

            builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
            builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);

            builder.retryOnConnectionFailure(true);

            builder.addInterceptor(providedHttpLoggingInterceptor());
            // Interceptors run in the order added, so the logger sees each request before
            // JulunRequestHeaderWrapInterceptor handles it.
            builder.addInterceptor(new JulunRequestHeaderWrapInterceptor());

            OK_HTTP_CLIENT_INSTANCE = builder.build();

        }
    }

    public static void init(RetrofitConfig retrofitConfig) {
        mRetrofitConfig = retrofitConfig;
    }

    public static Retrofit getRetrofitInstance() {
        return RetrofitHolder.RETROFIT_INSTANCE;
    }

    private static HttpLoggingInterceptor providedHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            if (AppInitializer.config.isOpenDebug()) {
                Log.e("retrofitResponse", message);
            }
        });
        // The level is fixed when the client is built; the lambda's own check gates each line
        // again at log time.
        httpLoggingInterceptor.setLevel(AppInitializer.config.isOpenDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }


}
