// Stand-in for Transferee's loader.ImageLoader (com.github.Hitomis.transferee 1.6.1, not served): how the viewer loads a picture.
package com.hitomi.tilibrary.loader;

import android.widget.ImageView;

public interface ImageLoader {
    /** Loads url into view (placeholder / error drawables when not 0) and runs onFinish when it has loaded or failed. */
    void showImage(String url, ImageView view, int placeholderRes, int errorRes, Runnable onFinish);
}
