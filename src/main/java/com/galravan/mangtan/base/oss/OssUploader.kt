/*
 * Uploads local image files through an OSSClient and reports to a callback, on the main thread,
 * each file's object key with an aspect-ratio query added. initialize must run first: it builds
 * the client with a credentials provider and timeouts, plus the Uploader used for each file.
 * uploadImages turns each path into its own observable on the computation scheduler. There
 * FileUploadMapper uploads the file, or reuses a cached result, and records it in a shared map.
 * toList gathers the results, and UploadSuccessConsumer rebuilds them in input order; an error
 * calls back with code 0 and null.
 */
package com.galravan.mangtan.base.oss

import android.content.Context
import android.util.LruCache

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider

import com.galravan.mangtan.base.mvp.module.network.ApiUtil
import com.galravan.mangtan.base.utils.UrlUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NumberUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

import java.util.Collections
import java.util.LinkedHashMap

object OssUploader {
    /**
     * Set by initialize; uploading before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mService: Uploader
    /** 文件上传结果缓存 */
    private val ossFileCache = LruCache<String, String>(100)

    fun initialize(applicationContext: Context) {
        val credentialProvider = OSSAuthCredentialsProvider(ApiUtil.getOssAuthUrl("https://api.mallserver.example/user/app/ossAuth"))
        var conf = ClientConfiguration()
        conf.connectionTimeout = 120 * 1000 //设置全局网络连接超时时间
        conf.socketTimeout = 120 * 1000     //设置全局socket超时时间
        // The SDK sends this as Host to an endpoint given as an IP address.
        conf.ipWithHeader = ApiUtil.getOssHostHeader()
        val oss = OSSClient(applicationContext, ApiUtil.getOssEndpoint("http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        mService = Uploader(oss, "mpxmall")
    }

    fun uploadImages(fileList: List<String>,
                     position: String,
                     callback: (code: Int, images: List<String>?) -> Unit) {
        // Keyed by local path; the mapper fills it and the success consumer reads it back in
        // fileList order, so images match the input order. Each file's mapper writes it from its own
        // computation thread, so writes are synchronized.
        val map = Collections.synchronizedMap(LinkedHashMap<String, String>())
        // flatMap merges the per-file results as they finish, and toList emits once after all of
        // them are done; if any throws, only the error consumer runs.
        Observable.fromIterable(fileList).flatMap(FileUploadMapper(position, map))
                .toList().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(UploadSuccessConsumer(fileList, map, callback),
                        UploadErrorConsumer(callback))
    }

    private class FileUploadMapper(private val position: String,
                                   private val map: MutableMap<String, String>)
        : Function<String, ObservableSource<out String>> {
        /**
         * Each path moves onto the computation scheduler, so several files can upload at the same
         * time.
         */
        override fun apply(path: String) = Observable.just(path).observeOn(Schedulers.computation()).map(object
            : Function<String, String> {
            override fun apply(filePath: String): String {
                // 获取图片尺寸
                val size = ImageUtils.getSize(path)
                // 计算图片长宽比
                val ratio = NumberUtils.format(size[0] * 1.0f / size[1], 2)

                // 生成文件地址
                val uuid = UrlUtils.generateUuid()
                // The object key has no query; the URL that is returned appends ?r= and the ratio,
                // so <position>/<uuid>.jpg becomes <position>/<uuid>.jpg?r= followed by that
                // ratio.
                val fileKey = position + "/" + uuid + "." + FileUtils.getFileExtension(filePath)
                // 文件地址
                var fileUrl = position + "/" + uuid + "." + FileUtils.getFileExtension(filePath) + "?r=" + ratio

                // 是否有缓存
                if (ossFileCache.get(filePath) != null) {
                    // A cached path reuses its earlier URL and skips the upload, so the new key
                    // and ratio go unused.
                    fileUrl = ossFileCache.get(filePath)
                    map[filePath] = fileUrl
                } else
                    if (mService.uploadFile(fileKey, filePath, null)) {
                        map[filePath] = fileUrl
                        ossFileCache.put(filePath, fileUrl)
                    } else {
                        // A failed upload returns an empty string and adds no map entry, which the
                        // success consumer counts as a failure.
                        fileUrl = ""
                    }
                return fileUrl
            }
        })
    }

    private class UploadSuccessConsumer(private val fileList: List<String>,
                                        private val map: Map<String, String>,
                                        private val callback: (code: Int, images: List<String>?) -> Unit)
        : Consumer<List<String>> {
        override fun accept(list: List<String>) {
            // 上传结果数量与文件数量一致
            if (list.size == fileList.size) {
                // 保留地址不为空的图片
                val images = mutableListOf<String>()
                for (path in fileList) {
                    val url = map[path]
                    // A path given twice yields its URL twice, because both reads hit the same map
                    // entry.
                    if (url != null && url.isNotEmpty()) images.add(url)
                }
                // 图片上传失败
                if (images.size != fileList.size)
                    // Any missing URL fails the whole batch with code 0 and null, never a partial
                    // list; code 1 carries every URL in input order.
                    callback(0, null)
                else
                    callback(1, images)
            } else {
                // 图片上传失败
                callback(0, null)
            }
        }
    }

    private class UploadErrorConsumer(private val callback: (code: Int, images: List<String>?) -> Unit)
        : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // Runs on the main thread like the success consumer, because observeOn comes before
            // subscribe.
            callback(0, null)
            e.printStackTrace()
        }
    }
}
