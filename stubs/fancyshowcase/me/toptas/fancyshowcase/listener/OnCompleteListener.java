// Stand-in for FancyShowCaseView's listener.OnCompleteListener (me.toptas.fancyshowcase 1.3.0, not served).
package me.toptas.fancyshowcase.listener;

public interface OnCompleteListener {
    void onComplete();
}
