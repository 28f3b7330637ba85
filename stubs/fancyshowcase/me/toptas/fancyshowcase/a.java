// Stand-in for FancyShowCaseView's shrunk FancyShowCaseQueue (me.toptas.fancyshowcase.a): shows its views one after another.
package me.toptas.fancyshowcase;

import java.util.ArrayDeque;

public class a {
    private final ArrayDeque<FancyShowCaseView> queue = new ArrayDeque<>();
    private me.toptas.fancyshowcase.c.c completeListener;

    /** add */
    public a b(FancyShowCaseView view) {
        queue.add(view);
        return this;
    }

    /** setCompleteListener */
    public a c(me.toptas.fancyshowcase.c.c listener) {
        completeListener = listener;
        return this;
    }

    /** show: each view once it has gone (tapped away, or skipped when already shown once), then onComplete. */
    public void d() {
        FancyShowCaseView next = queue.poll();
        if (next == null) {
            if (completeListener != null) completeListener.onComplete();
            return;
        }
        next.onGone = this::d;
        next.C();
    }
}
