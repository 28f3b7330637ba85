// Stand-in for KProgressHUD (com.kaopiz:kprogresshud 1.2.0, not served): a progress dialog built in code.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A Dialog (field mProgressDialog, which the app reaches by reflection) holding a spinning ProgressBar. */
public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE }

    private final Context context;
    /**
     * Stays null until the first show(), so reflection that reads it earlier gets null, unlike the
     * library, which makes its dialog in the constructor.
     */
    private Dialog mProgressDialog;
    private boolean cancellable = true;
    private float dimAmount;
    private int widthDp, heightDp;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) { return new KProgressHUD(context); }

    /** There is one style, a spinner. */
    public KProgressHUD setStyle(Style style) { return this; }

    /** Back press cancels the dialog. */
    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** The stand-in's spinner has one speed. */
    public KProgressHUD setAnimationSpeed(int scale) { return this; }

    /** In dp. */
    public KProgressHUD setSize(int width, int height) {
        widthDp = width;
        heightDp = height;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        if (isShowing()) return this;
        float density = context.getResources().getDisplayMetrics().density;
        mProgressDialog = new Dialog(context);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout box = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        // The set size goes to the spinner, and the box adds 12 dp of padding on each side, unlike
        // the library, where setSize sizes the box itself.
        int w = widthDp > 0 ? (int) (widthDp * density) : FrameLayout.LayoutParams.WRAP_CONTENT;
        int h = heightDp > 0 ? (int) (heightDp * density) : FrameLayout.LayoutParams.WRAP_CONTENT;
        int pad = (int) (12 * density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(spinner, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        mProgressDialog.setContentView(box);
        mProgressDialog.setCancelable(cancellable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        Window window = mProgressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.dimAmount = dimAmount;
            attrs.gravity = Gravity.CENTER;
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mProgressDialog.show();
        return this;
    }

    public boolean isShowing() { return mProgressDialog != null && mProgressDialog.isShowing(); }

    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
}
