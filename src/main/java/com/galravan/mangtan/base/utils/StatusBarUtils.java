/*
 * Switches the status bar to dark icons for light backgrounds. setLightStatusBar sets the platform
 * flag on Android M and newer, then tries a vendor window API through reflection. Below M, it also
 * tries a second vendor route through reflected LayoutParams fields. Each reflective helper
 * returns false when the class, field or method it looks for is absent.
 */
package com.galravan.mangtan.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * setExtraFlags takes a value and a mask, so passing the flag as the mask sets it when dark
     * and clears it otherwise, leaving other extra flags untouched.
     */
    private static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    private static boolean setMeizuDarkMode(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Both fields are private members of the window's LayoutParams class, found by name.
            // dark ORs the flag bit into the flags value, light clears it, and the field is
            // written only when the value changes.
            Field darkFlag = attributes.getClass().getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            darkFlag.setAccessible(true);
            Field meizuFlags = attributes.getClass().getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(attributes);
            int value = meizuFlags.getInt(attributes);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }

            if (value != meizuFlags.getInt(attributes)) {
                meizuFlags.setInt(attributes, value);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void setMarshmallowDarkMode(View decorView, boolean dark) {
        int ui = decorView.getSystemUiVisibility();
        if (dark) {
            // dark true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons on a light
            // status bar; the view is updated only on a change.
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        if (ui != decorView.getSystemUiVisibility()) {
            decorView.setSystemUiVisibility(ui);
        }

    }

    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View view = window.getDecorView();
            if (view != null) {
                setMarshmallowDarkMode(view, true);
            }
        }

        // This is tried on every version from KitKat on, including after the M flag is set;
        // success skips the second vendor route.
        if (setMiuiDarkMode(activity, true)) {
            return;
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if(setMeizuDarkMode(activity,true)){
                return;
            }
        }
    }



}
