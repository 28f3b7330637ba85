/*
 * Opens a full-screen, swipeable preview of a list of image URLs and lets the user save the image
 * they long-press. The constructor builds one TransferConfig from the URL list and keeps the start
 * position. show() applies that config to the shared Transferee and opens it at that index. A long
 * press inside the preview opens an action sheet whose single item writes the pressed image's
 * bitmap to storage on a background thread and reports the result in a toast.
 */
package com.galravan.mangtan.base.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galravan.mangtan.base.R;
import com.galravan.mangtan.base.utils.AppInitializer;
import com.galravan.mangtan.base.utils.BitmapSaver;
import com.galravan.mangtan.base.utils.RxUtils;
import com.galravan.mangtan.base.widget.ActionSheetDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressPieIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.vansz.glideimageloader.GlideImageLoader;

import java.util.List;
import java.util.UUID;

public class NineGridImagePreviewer {

    private Context context;
    private Transferee transfer;
    private TransferConfig transferConfig;
    private int position;

    /**
     * The URL list is fixed when the config is built here; the start index is only applied when
     * show() runs.
     */
    public NineGridImagePreviewer(Context context, int position, List<String> previewList) {
        this.transfer = Transferee.getDefault(context);
        this.transferConfig = buildTransferConfig(previewList);
        this.position = position;
        this.context = context;
    }

    private TransferConfig buildTransferConfig(List<String> previewList) {
        TransferConfig.Builder builder = TransferConfig.build();
        // 设置图片加载器
        builder.setImageLoader(GlideImageLoader.with(Utils.getApp()));
        // 设置图片地址的集合
        builder.setSourceUrlList(previewList);
        // 设置placeHolder的图片
        builder.setMissPlaceHolder(AppInitializer.config.getPlaceholderDrawable());
        // 设置加载失败的图片
        builder.setErrorPlaceHolder(AppInitializer.config.getErrorDrawable());
        builder.setProgressIndicator(new ProgressPieIndicator());
        builder.setIndexIndicator(new NumberIndexIndicator());
        // Dragging is turned off for pausing, hiding and closing the preview.
        builder.enableDragPause(false);
        builder.enableDragHide(false);
        builder.enableHideThumb(true);
        builder.enableDragClose(false);
        builder.autoAdjustDirection(true);
        // 弹出保存图片的对话框
        builder.setOnLongClickListener((view, position, index) -> {
            showSaveDialog(view);
        });
        return builder.create();
    }

    private void saveImage(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // A random UUID name gives each save a new file name, so repeated saves of the same image
        // do not collide by name.
        String fileName = UUID.randomUUID().toString();
        // From Android Q on, the gallery helper is used and only success or failure is reported.
        // Older versions write through the ContentResolver with a null second argument and can
        // also report that the file already exists.
        if (SdkVersionUtils.isQ()) {
            RxUtils.runOnBackgroundThread(() -> {
                ToastUtils.showShort(BitmapSaver.saveBitmapToGallery(context, fileName, bitmap)
                        ? R.string.base_photo_save_success : R.string.base_photo_save_failed);
            });
        } else {
            RxUtils.runOnBackgroundThread(() -> {
                int result = BitmapSaver.saveBitmapToFile(context.getContentResolver(),
                        null,
                        fileName,
                        bitmap);
                if (result == BitmapSaver.SUCCESS) {
                    ToastUtils.showShort(R.string.base_photo_save_success);
                } else if (result == BitmapSaver.EXISTS) {
                    ToastUtils.showShort(R.string.base_photo_save_file_exists);
                } else {
                    ToastUtils.showShort(R.string.base_photo_save_failed);
                }
            });

        }
    }

    private void showSaveDialog(ImageView imageView) {
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.build();
        // The dialog is dismissed right after saveImage returns, since the write itself runs on a
        // background thread.
        dialog.addItem("保存", ActionSheetDialog.SheetItemColor.Blue,
                item -> {
                    saveImage(imageView);
                    dialog.dismiss();
                });
        dialog.show();
    }

    public void show() {
        // The index is set on each call, so calling show() again reopens at the constructor's
        // position.
        transferConfig.setNowThumbnailIndex(position);
        transfer.apply(transferConfig);
        transfer.show();
    }
}
