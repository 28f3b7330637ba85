/*
 * Encrypts each request and decrypts its response with a single random AES key per call. A body
 * that is present and not multipart is replaced by JSON wrapping its AES ciphertext. The device
 * header string is encrypted with the same key, and the key itself is RSA-encrypted with
 * HeaderInfoHelper.publicKey. The response body is decrypted with that key. Any exception is
 * turned into a synthetic 408 response instead of being thrown.
 */
package com.galravan.mangtan.base.mvp.module.network

import com.galravan.mangtan.base.mvp.module.bean.BusiConstant
import com.galravan.mangtan.base.mvp.module.bean.RealRequestBean
import com.galravan.mangtan.base.utils.AesUtils
import com.galravan.mangtan.base.utils.RsaUtils
import com.galravan.mangtan.base.utils.UrlUtils
import com.blankj.utilcode.util.GsonUtils
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale

class JulunRequestHeaderWrapInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // 判断是否是多分片上传方式
        val body = request.body

        // This one key encrypts the body and the header and decrypts the response, so it must stay
        // the same for the whole call.
        val bodyKey = UrlUtils.generateUuid()
        // Requests without a body and multipart uploads keep their body but still get the headers
        // below.
        if (body !is MultipartBody && body != null) {
            val UTF8 = Charset.forName("UTF-8")
            val mediaType: MediaType? = body.contentType()
            if (HeaderInfoHelper.encryptedTag) {
                val buffer = Buffer()
                // Reads the whole body into memory; the replacement keeps the original content
                // type.
                body.writeTo(buffer)
                val bodyString = buffer.readString(UTF8)
                val encrypt = AesUtils.encrypt(bodyString, bodyKey)
                val requestBean = RealRequestBean(encrypt)
                val encryptStr = GsonUtils.toJson(requestBean)
                val requestBody: RequestBody = RequestBody.create(mediaType, encryptStr)
                request = request.newBuilder()
                    .method(request.method, requestBody).build()
            }
        }

        // The header string uses the "&"-joined form, not JSON.
        val headerInfoStr = HeaderInfoHelper.getMobileDeviceInfoToJson(false)
        val realRequest = request.newBuilder()

        if (!HeaderInfoHelper.encryptedTag) {
            // 未加密
            realRequest.header(BusiConstant.REQUEST_HEADER_INF_FLAG, headerInfoStr)
        } else {
            // The transaction id is "A" plus a second, uppercased UUID, separate from the AES key.
            realRequest.header(BusiConstant.REQUEST_HEADER_TID_FLAG, "A${UrlUtils.generateUuid().uppercase(Locale.getDefault())}")
            // 已加密
            val encodeHeader = AesUtils.encrypt(headerInfoStr, bodyKey)
            realRequest.header(BusiConstant.REQUEST_HEADER_INF_FLAG, encodeHeader)
            // RSA-wraps the AES key so that the receiver can recover it and decrypt the body and
            // header.
            val encodeKey = RsaUtils.encrypt(bodyKey, HeaderInfoHelper.publicKey)
            realRequest.header(BusiConstant.REQUEST_HEADER_ARG_FLAG, encodeKey)
        }
        val newRequest = realRequest.build()

        try {
            var response = chain.proceed(newRequest)
            if (HeaderInfoHelper.encryptedTag) {
                val responseBody = response.body
                if (responseBody != null) {
                    // string() consumes the body, so a new body must be set for later
                    // interceptors.
                    val string = responseBody.string()
                    // A null decryption result becomes an exception and ends in the catch below.
                    val responseStr = AesUtils.decrypt(string, bodyKey)
                        ?: throw Exception("解密结果异常 一定要让错误在这里抛出 不然后续Interceptor就会报错")

                    val decryptedBody = ResponseBody.create(responseBody.contentType(), responseStr)
                    response = response.newBuilder().body(decryptedBody).build()
                }
            }

            return response
        } catch (e: Exception) {
            // Network IOExceptions and decryption failures both come out as code 408, with the
            // exception message in the status message; the request shown is the original,
            // unencrypted one.
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(408)
                .message("Unsatisfiable Request ${e.message}")
                .body(object : ResponseBody() {
                    // An empty body of length 0 with no content type, so reading it gives nothing.
                    override fun source(): BufferedSource {
                        return Buffer()
                    }

                    override fun contentLength(): Long {
                        return 0
                    }

                    override fun contentType(): MediaType? {
                        return null
                    }
                })
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
        }
    }
}
