/*
 * Read-only holder for network settings: a base URL, a second URL called baseUrlCenter, and a
 * timeout. It is created only through its Builder, whose build copies the current values into a
 * new instance.
 */
package com.galravan.mangtan.base.mvp.module.bean;

public final class RetrofitConfig {
    private String baseUrl;
    private long timeOut;
    private String baseUrlCenter;

    public String getBaseUrl() {
        return baseUrl;
    }
    public String getBaseUrlCenter() {
        return baseUrlCenter;
    }
    public long getTimeOut() {
        return timeOut;
    }

    private RetrofitConfig() {
    }

    public static final class Builder {
        /**
         * Both URLs stay null unless set.
         */
        private String baseUrl;
        /**
         * The timeout defaults to 60 when setTimeOut is not called. Its unit is whatever the code
         * reading getTimeOut applies.
         */
        private long timeOut = 60;
        private String baseUrlCenter;


        public Builder() {
        }

        public RetrofitConfig build() {
            RetrofitConfig retrofitConfig = new RetrofitConfig();
            retrofitConfig.baseUrl = baseUrl;
            retrofitConfig.timeOut = timeOut;
            retrofitConfig.baseUrlCenter = baseUrlCenter;
            return retrofitConfig;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setBaseUrlCenter(String baseUrlCenter) {
            this.baseUrlCenter = baseUrlCenter;
            return this;
        }

        public Builder setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }
    }
}
