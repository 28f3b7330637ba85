// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase 1.3.0, not served): a full-screen guide over the activity.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/**
 * show() puts this view over the whole activity: the background colour with the custom layout inflated on
 * it; a tap on it removes it when closeOnTouch is set. With a showOnce id it shows only the first time for
 * that id (remembered in shared preferences).
 */
public class FancyShowCaseView extends FrameLayout {
    private static final String PREFS = "FancyShowCaseView";

    private final Activity activity;
    private final Builder options;
    /** Run once the view has gone or was skipped; set by the queue. */
    Runnable onGone;

    private FancyShowCaseView(Builder options) {
        super(options.activity);
        this.activity = options.activity;
        this.options = options;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (activity.isFinishing() || (options.showOnceId != null && prefs.getBoolean(options.showOnceId, false))) {
            gone();
            return;
        }
        if (options.showOnceId != null) prefs.edit().putBoolean(options.showOnceId, true).apply();
        setBackgroundColor(options.backgroundColor);
        setFitsSystemWindows(options.fitSystemWindows);
        setClickable(true);
        View.OnClickListener close = v -> {
            if (options.closeOnTouch) hide();
        };
        setOnClickListener(close);
        if (options.layoutRes != 0 && getChildCount() == 0) {
            View custom = LayoutInflater.from(activity).inflate(options.layoutRes, this, false);
            addView(custom);
            if (!custom.hasOnClickListeners()) custom.setOnClickListener(close);
            if (options.inflateListener != null) options.inflateListener.onViewInflated(custom);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        gone();
    }

    private void gone() {
        Runnable next = onGone;
        onGone = null;
        if (next != null) next.run();
    }

    public static class Builder {
        private final Activity activity;
        private int backgroundColor = 0xB3000000;
        private boolean closeOnTouch = true, fitSystemWindows;
        private int layoutRes;
        private OnViewInflateListener inflateListener;
        private String showOnceId;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder backgroundColor(int color) { backgroundColor = color; return this; }

        public Builder closeOnTouch(boolean close) { closeOnTouch = close; return this; }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            this.layoutRes = layoutRes;
            this.inflateListener = listener;
            return this;
        }

        /** The stand-in does not animate. */
        public Builder enterAnimation(Animation animation) { return this; }

        /** The stand-in does not animate. */
        public Builder exitAnimation(Animation animation) { return this; }

        public Builder fitSystemWindows(boolean fit) { fitSystemWindows = fit; return this; }

        public Builder showOnce(String id) { showOnceId = id; return this; }

        public FancyShowCaseView build() { return new FancyShowCaseView(this); }
    }
}
