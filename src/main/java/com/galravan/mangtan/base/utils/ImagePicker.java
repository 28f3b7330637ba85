/*
 * Opens the picture selector library for an avatar, several images or one video once storage and
 * camera permissions are granted, and turns its result back into file paths. If either permission
 * is missing, each pick method first shows a permission explanation dialog through
 * TipsDialogManager, then requests both. The granted and denied callbacks both dismiss that
 * dialog. On grant, the selector is launched for result under PictureConfig.CHOOSE_REQUEST, and
 * the caller's result handler can pass the returned intent to getImagePaths.
 */
package com.galravan.mangtan.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class ImagePicker {

    /**
     * Receives true when the permissions are granted, before the selector opens, and false when
     * they are denied; it does not report what the user picked.
     */
    public interface ResultCallback {
        void onResult(Boolean success);
    }

    /**
     * For each selected item, the compressed path is preferred, then the cropped path, then the
     * original, so an item that was both cropped and compressed yields its compressed path. Output
     * order follows the selector's list.
     */
    public static ArrayList<String> getImagePaths(Intent intent) {
        List<LocalMedia> list = PictureSelector.obtainMultipleResult(intent);
        ArrayList<String> profilePictures = new ArrayList<>();
        for (LocalMedia media : list) {
            if (media.isCompressed()) {
                profilePictures.add(media.getCompressPath());
            } else if (media.isCut()) {
                profilePictures.add(media.getCutPath());
            } else {
                profilePictures.add(media.getPath());
            }
        }
        return profilePictures;
    }

    /**
     * Opens a single selection with a square crop, a camera entry and compression. A context that
     * is not an Activity gets the permission request but no selector.
     */
    public static void pickAvatar(Context ctx) {
        if (!PermissionUtils.isGranted(PermissionConstants.STORAGE, PermissionConstants.CAMERA)) {
            TipsDialogManager.INSTANCE.show("照片权限使用说明\n" +
                    "用于读取照片，进行上传头像，发布图片以及客服聊天时发送图片的功能\n" +
                    "存储权限使用说明\n" +
                    "用于存储照片，进行分享时保存图片功能");
        }
        // The request is made even when both permissions are already granted, in which case no
        // explanation dialog was shown above.
        PermissionUtils permission = PermissionUtils
                .permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA);
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                TipsDialogManager.INSTANCE.dismiss();
                if (ctx instanceof Activity) {
                    PictureSelector.create((Activity) ctx)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideImageEngine.getInstance())
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(true)
                            .hideBottomControls(true)
                            .rotateEnabled(false)
                            .showCropGrid(false)
                            .withAspectRatio(1, 1)
                            .isCamera(true)
                            .isCompress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }

            }

            @Override
            public void onDenied() {
                TipsDialogManager.INSTANCE.dismiss();
            }
        });
        permission.request();

    }

    /**
     * Same as pickImagesWithCallback with no callback, so the permission outcome is not reported.
     */
    public static void pickImages(Object source, int maxSelectNum, boolean isCamera) {
        pickImagesWithCallback(source, maxSelectNum, isCamera, null);
    }

    /**
     * source may be an Activity or a Fragment; any other object makes the granted path return
     * after the callback without opening the selector. maxSelectNum caps the selection, and
     * isCamera toggles the camera entry.
     */
    public static void pickImagesWithCallback(Object source, int maxSelectNum, boolean isCamera, ResultCallback callback) {
        if (!PermissionUtils.isGranted(PermissionConstants.STORAGE, PermissionConstants.CAMERA)) {
            TipsDialogManager.INSTANCE.show("照片权限使用说明\n" +
                    "用于读取照片，进行上传头像，发布图片以及客服聊天时发送图片的功能\n" +
                    "存储权限使用说明\n" +
                    "用于存储照片，进行分享时保存图片功能");
        }
        PermissionUtils permission = PermissionUtils
                .permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA);
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onResult(true);
                }
                TipsDialogManager.INSTANCE.dismiss();



                PictureSelector selector = null;
                if (source instanceof Activity) {
                    selector = PictureSelector.create((Activity) source);
                } else if (source instanceof Fragment) {
                    selector = PictureSelector.create((Fragment) source);
                }
                // The callback has already been told true at this point, even when no selector is
                // opened.
                if (selector == null) {
                    return;
                }

                // Opens multi-select in a four-column grid, with each image cropped (no rotation
                // controls or grid) and compressed.
                selector.openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideImageEngine.getInstance())
                        .imageSpanCount(4)
                        .filterMaxFileSize(1024)
                        .maxSelectNum(maxSelectNum)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isEnableCrop(true)
                        .hideBottomControls(true)
                        .rotateEnabled(false)
                        .showCropGrid(false)
                        .isCamera(isCamera)
                        .isCompress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onResult(false);
                }
                TipsDialogManager.INSTANCE.dismiss();
            }

        });
        permission.request();

    }

    /**
     * Opens a single video with preview and a camera entry, left uncropped and uncompressed. As in
     * pickAvatar, the selector opens only for an Activity context, though the callback still
     * receives true.
     */
    public static void pickVideo(Context ctx, ResultCallback callback) {
        if (!PermissionUtils.isGranted(PermissionConstants.STORAGE, PermissionConstants.CAMERA)) {
            TipsDialogManager.INSTANCE.show("照片权限使用说明\n" +
                    "用于读取照片，进行上传头像，发布图片以及客服聊天时发送图片的功能\n" +
                    "存储权限使用说明\n" +
                    "用于存储照片，进行分享时保存图片功能");
        }
        PermissionUtils permission = PermissionUtils
                .permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA);
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onResult(true);
                }
                TipsDialogManager.INSTANCE.dismiss();
                if (ctx instanceof Activity) {
                    PictureSelector.create((Activity) ctx)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(GlideImageEngine.getInstance())
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewVideo(true)
                            .isCamera(true)
                            .isCompress(false)
                            .isEnableCrop(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }

            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onResult(false);
                }
                TipsDialogManager.INSTANCE.dismiss();
            }
        });
        permission.request();
    }
}
