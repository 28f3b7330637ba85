// Stand-in for FancyShowCaseView's shrunk listener.OnCompleteListener (me.toptas.fancyshowcase.c.c).
package me.toptas.fancyshowcase.c;

public interface c {
    void onComplete();
}
