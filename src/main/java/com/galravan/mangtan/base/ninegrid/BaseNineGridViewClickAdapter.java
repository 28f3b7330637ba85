/*
 * Nine-grid adapter that opens a NineGridImagePreviewer on the full-size image URLs when a cell is
 * tapped. The canClick flag picks between press-aware NineGridViewWrapper cells and plain
 * ImageViews. The preview helper that takes a parent caps the URL list at the grid's child count,
 * so the previewer holds no more images than the grid shows.
 */
package com.galravan.mangtan.base.ninegrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BaseNineGridViewClickAdapter extends BaseNineGridViewAdapter {

    private boolean isCanClick = true;

    public BaseNineGridViewClickAdapter(Context context, List<? extends ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    /**
     * 创建NineGridViewAdapter对象
     */
    public static BaseNineGridViewClickAdapter createNineGridViewAdapter(Context context, List<? extends ImageInfo> imageInfo) {
        return new BaseNineGridViewClickAdapter(context, imageInfo);
    }


    /***
     * 查找ImageView
     */
    private static ImageView findImgView(View view) {
        if (view == null) {
            return null;
        } else if (view instanceof ImageView) {
            return (ImageView) view;
        }

        // Any view that is not an ImageView is cast to ViewGroup, so every non-image view in the
        // searched tree must be a group; the search is depth-first and returns the first ImageView
        // found.
        ViewGroup parent = (ViewGroup) view;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ImageView targetView = null;
            if (child instanceof ImageView) {
                return (ImageView) child;
            } else {
                targetView = findImgView(child);
            }

            if (targetView != null) {
                return targetView;
            }
        }

        return null;
    }

    /***
     * 图片预览
     * @param context
     * @param pos 点击的位置 position
     * @param imageUrls 所有的图片
     */
    public static void showImagePreview(Context context, int pos, List<String> imageUrls) {
        NineGridImagePreviewer albumPreviewer = new NineGridImagePreviewer(context, pos, imageUrls);
        albumPreviewer.show();
    }

    /***
     * 图片预览，图片数量不超过parent的子View数量
     * @param context
     * @param parent 具体是指哪一个ViewGroup
     * @param pos 点击的位置 position
     * @param imageUrls 所有的图片
     */
    public static void showImagePreview(Context context, ViewGroup parent, int pos, List<String> imageUrls) {
        int childCount = parent.getChildCount();
        // With 12 URLs and 9 children, subList(0, 9) keeps the first nine; subList is a view of
        // the caller's list, and pos is passed on unchanged.
        if (childCount < imageUrls.size()) {//图片多于子View时只预览前面的
            imageUrls = imageUrls.subList(0, childCount);
        }

        NineGridImagePreviewer albumPreviewer = new NineGridImagePreviewer(context, pos, imageUrls);
        albumPreviewer.show();
    }

    @Override
    protected ImageView generateImageView(Context context) {
        // Clickable cells get the wrapper's press tint and count mask; non-clickable ones are
        // plain centre-cropped ImageViews without either.
        if (isCanClick) {
            ImageView imageView = new NineGridViewWrapper(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView gridView, int index, List<? extends ImageInfo> imageInfo) {
        // 取出所有原图地址
        List<String> urls = new ArrayList<>();
        // URLs are taken from getPhysicsFullFileName in list order, so index lines up with the
        // tapped cell's image.
        for (ImageInfo info : imageInfo) {
            urls.add(info.getPhysicsFullFileName());
        }
        showImagePreview(context, gridView, index, urls);
    }

    public BaseNineGridViewClickAdapter(Context context, List<? extends ImageInfo> imageInfo, boolean canClick) {
        this(context, imageInfo);
        // The flag is set after construction and only affects cells built by later
        // generateImageView calls.
        this.isCanClick = canClick;
    }


}
