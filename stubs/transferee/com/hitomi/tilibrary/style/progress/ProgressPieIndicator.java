// Stand-in for Transferee's style.progress.ProgressPieIndicator (com.github.Hitomis.transferee 1.6.1, not served): a spinner while a picture loads.
package com.hitomi.tilibrary.style.progress;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressPieIndicator {
    /** Puts a spinner in the middle of page and returns it; hide it with View.GONE when loaded. */
    public View attach(FrameLayout page) {
        ProgressBar spinner = new ProgressBar(page.getContext());
        spinner.setIndeterminate(true);
        page.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return spinner;
    }
}
