/*
 * Uploads a local file to an OSS bucket with a blocking putObject call, so the calling thread
 * waits until the upload ends. It passes progress and failures to an optional UploadCallback and
 * reports success as true or false. The bucket is fixed for each Uploader, and each call gives the
 * object key and the local file path.
 */
package com.galravan.mangtan.base.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class Uploader {
    private String bucketName;
    public OSS ossClient;

    public Uploader(OSS ossClient, String bucketName) {
        this.ossClient = ossClient;
        this.bucketName = bucketName;
    }

    /**
     * 同步上传文件, 成功返回true
     */
    public Boolean uploadFile(final String objectName, String uploadFile, final UploadCallback<PutObjectRequest, PutObjectResult> callback) {
        long beginTime = System.currentTimeMillis();

        OSSLog.logDebug("upload start");
        // An empty key returns false before any request is built and without calling the callback.
        if (objectName.equals("")) {
            return false;
        }

        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFile);
        // Asks the SDK to check the upload with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The callback may be null; progress and failure reports are then skipped.
                if (callback != null) {
                    callback.onProgress(request, currentSize, totalSize);
                }
            }
        });


        PutObjectResult putResult;
        try {
            putResult = ossClient.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("RequestId", putResult.getRequestId());
        } catch (ClientException e) {
            if (callback != null) {
                callback.onFailure(put, e, null);
            }
            e.printStackTrace();
            return false;
        } catch (ServiceException e) {
            Log.e("RequestId", e.getRequestId());
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());

            if (callback != null) {
                callback.onFailure(put, null, e);
            }
            return false;
        }

        long endTime = System.currentTimeMillis();
        long costTime = endTime - beginTime;
        // costTime is in milliseconds, so dividing by 1000 logs seconds; for example 2350 ms logs
        // 2.35.
        OSSLog.logDebug("upload success cost: " + ((float) costTime) / 1000);
        return true;
    }


}
