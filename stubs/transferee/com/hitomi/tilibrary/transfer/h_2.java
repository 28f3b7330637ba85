// Stand-in for Transferee's shrunk TransferConfig (com.hitomi.tilibrary.transfer.h_2) and its Builder (h_2.a).
package com.hitomi.tilibrary.transfer;

import com.hitomi.tilibrary.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    List<String> sourceUrls = new ArrayList<>();
    ImageLoader imageLoader;
    int missPlaceHolder, errorPlaceHolder;
    com.hitomi.tilibrary.b.d.b progressIndicator;
    com.hitomi.tilibrary.b.c.b indexIndicator;
    j.OnTransfereeLongClickListener longClickListener;
    int nowIndex;

    /** build(): a new Builder */
    public static a a() { return new a(); }

    /** setNowThumbnailIndex: the page shown first */
    public void X(int index) { nowIndex = index; }

    public static class a {
        private final h_2 config = new h_2();

        private a() {
        }

        /** autoAdjustDirection (the stand-in shows pictures fitted to the screen) */
        public a a(boolean value) { return this; }

        /** create */
        public h_2 b() { return config; }

        /** enableDragClose / enableDragHide / enableDragPause / enableHideThumb (the stand-in has no drag gestures) */
        public a c(boolean value) { return this; }

        public a d(boolean value) { return this; }

        public a e(boolean value) { return this; }

        public a f(boolean value) { return this; }

        /** setErrorPlaceHolder */
        public a g(int res) { config.errorPlaceHolder = res; return this; }

        /** setImageLoader */
        public a h(ImageLoader loader) { config.imageLoader = loader; return this; }

        /** setIndexIndicator */
        public a i(com.hitomi.tilibrary.b.c.b indicator) { config.indexIndicator = indicator; return this; }

        /** setMissPlaceHolder */
        public a j(int res) { config.missPlaceHolder = res; return this; }

        /** setOnLongClickListener */
        public a k(j.OnTransfereeLongClickListener listener) { config.longClickListener = listener; return this; }

        /** setProgressIndicator */
        public a l(com.hitomi.tilibrary.b.d.b indicator) { config.progressIndicator = indicator; return this; }

        /** setSourceUrlList */
        public a m(List<String> urls) {
            config.sourceUrls = urls != null ? urls : new ArrayList<>();
            return this;
        }
    }
}
