/*
 * Serializable holder for one image's full-size and thumbnail URLs plus a skeleton flag.
 * getPhysicsFullFileName reads bigImageUrl, which the click adapter collects for previews; the
 * fields are public, so they can be set directly or through the setters.
 */
package com.galravan.mangtan.base.ninegrid;

import java.io.Serializable;

/**
 * 功能：图片信息
 */
public class ImageInfo implements Serializable {
    public String bigImageUrl; // 原图路径
    public String thumbnailUrl; // 缩略图路径
    public boolean useSkeleton = false;

    public ImageInfo() {
    }

    public String getPhysicsFullFileName() {
        return bigImageUrl;
    }

    public String getThumbnailImgUrl() {
        return thumbnailUrl;
    }

    public void setPhysicsFullFileName(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setThumbnailImgUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isUseSkeleton() {
        return useSkeleton;
    }

    public void setUseSkeleton(boolean useSkeleton) {
        this.useSkeleton = useSkeleton;
    }
}
