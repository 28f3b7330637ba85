package com.galravan.mangtan.base.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * Failure reports the original request with one of the two exceptions set; Uploader always passes
 * null for the other. Success has no callback here.
 */
public interface UploadCallback<Request extends OSSRequest, Result extends OSSResult> {

    /**
     * 上传过程中的回调
     *
     * @param request OSS请求
     * @param currentSize 当前已经上传了多少
     * @param totalSize 总共要上传多少
     */
    void onProgress(Request request, long currentSize, long totalSize);

    /**
     * 请求失败
     *
     * @param request 原始请求
     * @param clientException 客户端错误
     * @param serviceException 服务端错误
     */
    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
