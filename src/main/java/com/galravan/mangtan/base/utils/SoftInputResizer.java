/*
 * Shrinks an activity's content view to the window area left visible when the soft keyboard opens,
 * and restores it when the keyboard closes. attach installs a global layout listener on the first
 * child of android.R.id.content. The first layout records that child's full height; each later
 * layout compares the visible display frame with it and sets the child's layout height.
 */
package com.galravan.mangtan.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;

public class SoftInputResizer {

    private int fullHeight;
    private int lastVisibleHeight;
    private int visibleTop;
    /**
     * Ensures fullHeight is taken from the first layout only, before any keyboard resizing.
     */
    private boolean firstLayout = true;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The instance is kept alive only by the listener it registers, and nothing removes that
     * listener. Call this once per activity, after the content view has been set.
     */
    public static void attach(Activity activity) {
        new SoftInputResizer(activity);
    }

    private SoftInputResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        // Read after the listener is registered but before any layout pass runs it. The cast holds
        // because the parent is the content FrameLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // visibleTop is above 0 when the status bar occupies the top of the visible frame.
        visibleTop = rect.top;
        return rect.bottom - rect.top;
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        // Layouts with an unchanged visible height are skipped, which also stops this method's own
        // requestLayout from looping.
        if (visibleHeight != lastVisibleHeight) {
            int heightDiff = fullHeight - visibleHeight;
            // A shrink counts only above a quarter of fullHeight. For example, with fullHeight
            // 2000 and 1200 visible, the difference of 800 is over 500 and the height becomes
            // 1200, plus BarUtils.getStatusBarHeight() when visibleTop > 0. With 1900 visible the full 2000 is restored.
            if (heightDiff > fullHeight / 4) {
                if (visibleTop <= 0) {
                    contentParams.height = fullHeight - heightDiff;
                } else {
                    contentParams.height = fullHeight - heightDiff + BarUtils.getStatusBarHeight();
                }
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
