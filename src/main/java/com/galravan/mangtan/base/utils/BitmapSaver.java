/*
 * Writes a Bitmap as a PNG and registers it with the media store, in two ways. saveBitmapToFile
 * writes the file itself to a folder path, then inserts a gallery row that points at that path,
 * and reports an int code. saveBitmapToGallery inserts a pending row under Pictures, streams the
 * PNG into the uri the media store returns, then publishes the row, and reports a boolean. Neither
 * method keeps state between calls.
 */
package com.galravan.mangtan.base.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressLint("SimpleDateFormat")
public class BitmapSaver {

    /**
     * These are the result codes of saveBitmapToFile. INVALID_BITMAP is returned both for a null
     * bitmap and when the gallery insert yields no uri.
     */
    public static int SUCCESS = 0;
    public static int EXISTS = 1;
    public static int ERROR = -1;
    public static int INVALID_BITMAP = -2;


    /**
     * When the target file already exists, this returns EXISTS without writing or inserting
     * anything, so an earlier picture is never overwritten. A null folderPath falls back to the
     * public Download directory.
     */
    public static int saveBitmapToFile(ContentResolver contentResolver, String folderPath, String fileName, Bitmap bitmap) {

        if (bitmap == null) {
            return INVALID_BITMAP;
        }

        if (folderPath == null) {
            folderPath = Environment.getExternalStoragePublicDirectory("/Download").getAbsolutePath();
        }

        // Every ".png" is removed before one is appended below, so "cover.png" and "cover" both
        // give folderPath/cover.png.
        fileName = fileName.replace(".png", "");
        if (fileName.lastIndexOf("//") > 0) {
            fileName = fileName.substring(fileName.lastIndexOf("//"), fileName.length());
        }
        String filePath = folderPath + "/" + fileName + ".png";

        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            //如果文件夹不存在
            folderFile.mkdirs();
        }
        File savedFile = new File(filePath);
        if (savedFile.exists()) {
            return EXISTS;
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(savedFile));
            // Written as PNG, as the name and the gallery entry say; PNG is lossless, so it ignores
            // the quality (80 when the longer side is over 1280, else 100).
            if ((Math.max(bitmap.getWidth(), bitmap.getHeight())) > 1280) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();

        } catch (IOException e) {
            e.printStackTrace();
            return ERROR;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //其次把文件插入到系统图库
        ContentValues values = new ContentValues(8);
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATA, filePath);
        // This is read after the stream is closed in finally, so the length counts every written
        // byte.
        long size = savedFile.length();
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        Uri uri = null;
        try {
            // The row points at the written file through its absolute path in DATA, with size and
            // dimensions taken from the file and the bitmap.
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        } catch (Throwable throwable) {

            // When the insert throws, the written file is deleted and uri stays null, so the
            // caller gets INVALID_BITMAP rather than ERROR.
            savedFile.delete();
        }


        return uri == null ? INVALID_BITMAP : SUCCESS;
    }

    /**
     * Returns whether the picture was saved.
     */
    public static boolean saveBitmapToGallery(Context context, String displayName, Bitmap bitmap) {

        // Returns without saving unless SdkVersionUtils.isQ() holds.
        if (!SdkVersionUtils.isQ()) {
            return false;
        }

        // The row is inserted with IS_PENDING 1, so the picture stays hidden while its bytes are
        // written; the update below publishes it.
        String displayNameWithExt = displayName + ".png";

        ContentValues imgDetails = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imgDetails.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        imgDetails.put(MediaStore.Images.Media.DISPLAY_NAME, displayNameWithExt);
        imgDetails.put(MediaStore.Images.Media.MIME_TYPE,
                "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imgDetails.put(MediaStore.Images.Media.IS_PENDING, 1);
        }


        ContentResolver contentResolver = context.getContentResolver();
        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imgDetails);
        // The media store gives no uri when it cannot take the picture, e.g. storage unavailable.
        if (imageUri == null) {
            return false;
        }
        try {
            try (OutputStream out = contentResolver.openOutputStream(imageUri)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Failed to compress");
                }
            }

            // Cleared so that the update below changes only IS_PENDING and DATE_EXPIRES.
            imgDetails.clear();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imgDetails.put(MediaStore.Images.Media.IS_PENDING, 0);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imgDetails.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            }

            contentResolver.update(imageUri, imgDetails, null, null);
            return true;
        } catch (IOException e) {
            // Any IOException, including a false result from compress, removes the half-written
            // row, and the method returns false.
            contentResolver.delete(imageUri, null);
        }
        return false;


    }


}
