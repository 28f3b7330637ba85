/*
 * Base adapter holding a context and the image list for a nine-image grid; subclasses override
 * generateImageView to build cells and onImageItemClick, which is empty here, to react to taps.
 */
package com.galravan.mangtan.base.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.List;

public abstract class BaseNineGridViewAdapter implements Serializable {

    protected Context context;
    private List<? extends ImageInfo> imageInfo;

    public BaseNineGridViewAdapter(Context context, List<? extends ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    protected void onImageItemClick(Context context, NineGridView gridView, int index, List<? extends ImageInfo> imageInfo) {
    }
    /**
     * Default cells are NineGridViewWrapper views, centre-cropped, so they get the press tint and
     * count mask.
     */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public List<? extends ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * The list reference is stored as given, not copied.
     */
    public void setImageInfoList(List<? extends ImageInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }

}
