package com.galravan.mangtan.base.utils;

import android.app.Activity;

import f.a.a.a.b.b;
import f.a.a.i.a;

import io.reactivex.rxjava3.core.f_2;
import io.reactivex.rxjava3.core.j;

import java.util.concurrent.TimeUnit;

public class RxUtils {
    public static <T> f_2<T, T> ioToMainTransformer() {
        return upstream -> upstream
                .x(a.b())
                .m(b.b())
                .A(a.b());
    }

    /**
     * Stop action if the activity is not available.
     */

    public static <T> f_2<T, T> ifActivityAlive(Activity activity) {
        // Lets items pass while the activity is not finishing. A null activity never blocks.
        return upstream -> upstream
                .g(it -> {
                    if (activity == null) return true;
                    return !activity.isFinishing();
                });
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs through the delayed path with a zero delay.
        runOnMainThreadDelayed(runnable, 0);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMilliSeconds) {
        j.l(1)
                .c(delayMilliSeconds, TimeUnit.MILLISECONDS)
                .n(b.b())
                .r(aLong -> runnable.run());
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        j.l(1)
                .n(a.b())
                .r(aLong -> runnable.run());
    }
}
