/*
 * Provides small RxJava helpers. Two transformers either move a Flowable's work to the io
 * scheduler with results delivered on the main thread, or drop items once an Activity is
 * finishing. The runners are fire-and-forget and execute a Runnable on the main thread or on an io
 * thread.
 */
package com.galravan.mangtan.base.utils;

import android.app.Activity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.FlowableTransformer;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

public class RxUtils {
    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Stop action if the activity is not available.
     */

    public static <T> FlowableTransformer<T, T> ifActivityAlive(Activity activity) {
        // A null activity lets every item through. Otherwise, items are dropped from the moment
        // isFinishing() turns true, without ending the stream.
        return upstream -> upstream
                .filter(it -> {
                    if (activity == null) return true;
                    return !activity.isFinishing();
                });
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMainThreadDelayed(runnable, 0);
    }

    /**
     * delay runs on RxJava's computation scheduler, so even a zero delay makes the runnable run
     * later on the main thread rather than inline in the caller.
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMilliSeconds) {
        Observable.just(1)
                .delay(delayMilliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> runnable.run());
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> runnable.run());
    }
}
