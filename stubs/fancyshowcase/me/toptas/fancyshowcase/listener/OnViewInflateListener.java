// Stand-in for FancyShowCaseView's listener.OnViewInflateListener (me.toptas.fancyshowcase 1.3.0, not served).
package me.toptas.fancyshowcase.listener;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
