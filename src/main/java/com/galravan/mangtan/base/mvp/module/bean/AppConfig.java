/*
 * Read-only application settings built through the nested Builder: a Context, network settings,
 * placeholder and error image resource ids, a theme colour, a debug flag and a login callback. The
 * only constructor is private and there are no setters, so values come only from Builder.build.
 * build copies the builder's fields into a new instance, so changes made to the builder afterwards
 * don't reach a config that was already built.
 */
package com.galravan.mangtan.base.mvp.module.bean;

import android.content.Context;

import com.galravan.mangtan.base.R;

public final class AppConfig {

    private Context context;
    private RetrofitConfig retrofitConfig;
    private int placeholderDrawable;
    private int errorDrawable;
    private int themeColor;
    private boolean openDebug;

    /**
     * Comes from the builder, whose default is a no-op lambda, so it is non-null unless a caller
     * passes null to setOnProcessLoginListener.
     */
    private OnProcessLoginListener mOnProcessLoginListener;




    public Context getContext() {
        return context;
    }
    public int getErrorDrawable() {
        return errorDrawable;
    }
    public OnProcessLoginListener getOnProcessLoginListener() {
        return mOnProcessLoginListener;
    }
    public int getPlaceholderDrawable() {
        return placeholderDrawable;
    }
    public RetrofitConfig getRetrofitConfig() {
        return retrofitConfig;
    }
    public int getThemeColor() {
        return themeColor;
    }
    public boolean isOpenDebug() {
        return openDebug;
    }


    private AppConfig() {
    }

    public static final class Builder {
        /**
         * context and retrofitConfig have no defaults and stay null in the built config unless
         * their setters are called.
         */
        private Context context;
        private RetrofitConfig retrofitConfig;
        /**
         * The placeholder and error images both default to the same library drawable until
         * overridden.
         */
        private int placeholderDrawable = R.drawable.ic_place_holder;
        private int errorDrawable = R.drawable.ic_place_holder;
        /**
         * Stays -1 when setThemeColor is never called.
         */
        private int themeColor = -1;
        private boolean openDebug = false;
        private OnProcessLoginListener onProcessLoginListener = ()->{};


        public Builder() {
        }


        /**
         * Each call creates a new AppConfig from the builder's current values, so one builder can
         * produce several independent configs.
         */
        public AppConfig build() {
            AppConfig appConfig = new AppConfig();
            appConfig.context = context;
            appConfig.retrofitConfig = retrofitConfig;
            appConfig.placeholderDrawable = placeholderDrawable;
            appConfig.errorDrawable = errorDrawable;
            appConfig.themeColor = themeColor;
            appConfig.openDebug = openDebug;
            appConfig.mOnProcessLoginListener = onProcessLoginListener;
            return appConfig;
        }


        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setErrorDrawable(int errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Builder setOnProcessLoginListener(OnProcessLoginListener onProcessLoginListener) {
            this.onProcessLoginListener = onProcessLoginListener;
            return this;
        }

        public Builder setOpenDebug(boolean openDebug) {
            this.openDebug = openDebug;
            return this;
        }

        public Builder setPlaceholderDrawable(int placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder setRetrofitConfig(RetrofitConfig retrofitConfig) {
            this.retrofitConfig = retrofitConfig;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }
    }

    /**
     * Has a single method, so a lambda can implement it, as the builder's default does.
     */
    public interface OnProcessLoginListener{
        void onProcessLogin();
    }
}
