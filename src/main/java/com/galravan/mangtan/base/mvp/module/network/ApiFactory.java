/*
 * Creates Retrofit proxies for service interfaces from RetrofitFactory's shared instance and
 * caches each one by class name, so later requests for the same interface reuse that proxy.
 */
package com.galravan.mangtan.base.mvp.module.network;

import java.util.concurrent.ConcurrentHashMap;

public final class ApiFactory {

    private static final ConcurrentHashMap<String, Object> mApiServiceMap = new ConcurrentHashMap();

    private ApiFactory() {
    }

    public static <T> T getApiService(Class<T> service) {
        String key = service.getName();
        Object apiService = mApiServiceMap.get(key);
        if (apiService == null){
            apiService = RetrofitFactory.getRetrofitInstance().create(service);
            mApiServiceMap.put(key, apiService);
        }
        return ((T) apiService);
    }

}
