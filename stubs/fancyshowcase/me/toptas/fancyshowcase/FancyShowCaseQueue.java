// Stand-in for FancyShowCaseView's FancyShowCaseQueue (me.toptas.fancyshowcase 1.3.0, not served): shows its views one after another.
package me.toptas.fancyshowcase;

import java.util.ArrayDeque;

import me.toptas.fancyshowcase.listener.OnCompleteListener;

public class FancyShowCaseQueue {
    private final ArrayDeque<FancyShowCaseView> queue = new ArrayDeque<>();
    private OnCompleteListener completeListener;

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        queue.add(view);
        return this;
    }

    public FancyShowCaseQueue setCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
        return this;
    }

    /** Each view once it has gone (tapped away, or skipped when already shown once), then onComplete. */
    public void show() {
        FancyShowCaseView next = queue.poll();
        if (next == null) {
            if (completeListener != null) completeListener.onComplete();
            return;
        }
        next.onGone = this::show;
        next.show();
    }
}
