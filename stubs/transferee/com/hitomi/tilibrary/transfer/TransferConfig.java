// Stand-in for Transferee's TransferConfig and its Builder (com.github.Hitomis.transferee 1.6.1, not served).
package com.hitomi.tilibrary.transfer;

import com.hitomi.tilibrary.loader.ImageLoader;
import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressPieIndicator;

import java.util.ArrayList;
import java.util.List;

public class TransferConfig {
    List<String> sourceUrls = new ArrayList<>();
    ImageLoader imageLoader;
    int missPlaceHolder, errorPlaceHolder;
    ProgressPieIndicator progressIndicator;
    NumberIndexIndicator indexIndicator;
    Transferee.OnTransfereeLongClickListener longClickListener;
    int nowIndex;

    /** A new Builder. */
    public static Builder build() { return new Builder(); }

    /** The page shown first. */
    public void setNowThumbnailIndex(int index) { nowIndex = index; }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        private Builder() {
        }

        /** The stand-in shows pictures fitted to the screen. */
        public Builder autoAdjustDirection(boolean value) { return this; }

        /**
         * Each call returns the same config, so later builder calls change configs already
         * created, while the library builds a new TransferConfig on each create.
         */
        public TransferConfig create() { return config; }

        /** The stand-in has no drag gestures. */
        public Builder enableDragClose(boolean value) { return this; }

        public Builder enableDragHide(boolean value) { return this; }

        public Builder enableDragPause(boolean value) { return this; }

        public Builder enableHideThumb(boolean value) { return this; }

        public Builder setErrorPlaceHolder(int res) { config.errorPlaceHolder = res; return this; }

        public Builder setImageLoader(ImageLoader loader) { config.imageLoader = loader; return this; }

        public Builder setIndexIndicator(NumberIndexIndicator indicator) { config.indexIndicator = indicator; return this; }

        public Builder setMissPlaceHolder(int res) { config.missPlaceHolder = res; return this; }

        public Builder setOnLongClickListener(Transferee.OnTransfereeLongClickListener listener) { config.longClickListener = listener; return this; }

        public Builder setProgressIndicator(ProgressPieIndicator indicator) { config.progressIndicator = indicator; return this; }

        public Builder setSourceUrlList(List<String> urls) {
            config.sourceUrls = urls != null ? urls : new ArrayList<>();
            return this;
        }
    }
}
