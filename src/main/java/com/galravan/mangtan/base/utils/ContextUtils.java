/*
 * Tells whether a Context may still be used for UI work. An Activity, or a ContextWrapper whose
 * base context is one, counts as dead once it is finishing or destroyed, and any other context
 * counts as alive.
 */
package com.galravan.mangtan.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * @description: 工具类，用来判断context是否可用
 */
public class ContextUtils {

    /**
     * 判断Context是否可用
     *
     * @param context
     * @return
     */
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper cw = (ContextWrapper) context;
            // Only one level of wrapping is checked. An activity nested deeper, or a non-activity
            // context, returns true.
            if (cw.getBaseContext() instanceof Activity) {
                return !isActivityDestroyed((Activity) cw.getBaseContext());
            }
        }
        return true;
    }

    /**
     * Activity 是否是销毁的
     *
     * @param activity
     * @return
     */
    private static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            return activity.isFinishing() || activity.isDestroyed();
        }
    }

}
