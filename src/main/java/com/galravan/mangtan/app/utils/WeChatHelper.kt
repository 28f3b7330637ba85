/*
 * Wraps one WeChat SDK API instance, created against the application context, and sends login
 * authorization, payment and share requests through it, each only when the WeChat app is
 * installed. share stores the last ShareObject so getCurrentShareObject can read it back later,
 * then picks the target scene and builds an image, text or web message. Text and web messages go
 * through sendMessage, which shows a toast when the send fails. A web share first needs a
 * thumbnail: either the bundled default drawable, or a remote image that Glide loads into
 * ThumbTarget. ThumbTarget blends that image onto white and only then sends, so this send happens
 * after loading finishes.
 */
package com.galravan.mangtan.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.base.mvp.module.bean.OrderContent
import com.galravan.mangtan.base.mvp.module.bean.ShareObject
import com.galravan.mangtan.base.utils.UrlUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.security.SecureRandom

/**
 * 微信帮助
 */
object WeChatHelper {

    /**
     * Created once, when the object is first used, against the application context so that no
     * Activity is held.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(Utils.getApp(), null)
    private var currentShareObject: ShareObject? = null

    /**
     * Registration runs while the object initializes, so it comes before any sendReq made through
     * this object.
     */
    init {
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun getApi(): IWXAPI {
        return api
    }

    /**
     * Returns a new empty ShareObject rather than null when share has never been called.
     */
    fun getCurrentShareObject(): ShareObject {
        return currentShareObject ?: ShareObject()
    }

    fun sendAuthRequest() {
        if (api.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state is the millisecond time with a random number from 0 to 999999 appended as
            // text, e.g. millis 5000 and suffix 42 give "500042".
            val randomSuffix = SecureRandom().nextInt(1000000)
            req.state = System.currentTimeMillis().toString() + randomSuffix
            api.sendReq(req)
        }
    }

    fun sendPayRequest(context: Activity, orderInfo: OrderContent) {
        // The order fields, already signed by the server, are copied into the PayReq unchanged;
        // without WeChat installed, a toast is shown instead.
        if (api.isWXAppInstalled) {
            val req = PayReq()
            req.appId = orderInfo.appid
            req.partnerId = orderInfo.partnerid
            req.prepayId = orderInfo.prepayid
            req.packageValue = orderInfo.`package`
            req.nonceStr = orderInfo.noncestr
            req.timeStamp = orderInfo.timestamp
            req.sign = orderInfo.sign
            api.sendReq(req)
        } else {
            ToastUtils.showShort(R.string.err_pay_no_wx)
        }
    }

    fun share(context: Activity, shareObj: ShareObject) {
        // Stored before the install check, so it is updated even when nothing is sent.
        currentShareObject = shareObj
        // A null or unrecognised shareWay falls back to the chat session scene.
        val scene = when (shareObj.shareWay) {
            "WXSceneTimeline" -> SendMessageToWX.Req.WXSceneTimeline
            "WXSceneFavorite" -> SendMessageToWX.Req.WXSceneFavorite
            else -> SendMessageToWX.Req.WXSceneSession
        }
        if (api.isWXAppInstalled) {
            // Any shareType other than the three handled below sends nothing.
            when (shareObj.shareType) {
                "WXImage" -> {
                    //原图分享
                    val imgObj = shareObj.shareImage ?: return
                    // The full bitmap becomes the media object; a null shareImage has already
                    // returned from share without sending.
                    val imageObj = WXImageObject(imgObj)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imageObj
                    // The thumbnail is downsampled toward 150x150 and then quality-compressed to
                    // at most 64 * 1024 = 65536 bytes. This branch calls sendReq directly, so a
                    // failed send shows no toast.
                    val bmp = ImageUtils.compressBySampleSize(imgObj, 150, 150)
                    msg.thumbData = ImageUtils.compressByQuality(bmp, 64 * 1024L)
                    val req = SendMessageToWX.Req()
                    // Gives an id such as "img" followed by the current millis.
                    req.transaction = createTransactionId("img")
                    req.message = msg
                    req.scene = scene
                    api.sendReq(req)
                }
                "WXText" -> {
                    val textObj = WXTextObject(shareObj.content)
                    val msg = WXMediaMessage(textObj)
                    msg.title = shareObj.title
                    msg.description = shareObj.content
                    sendMessage(context, msg, scene)
                }
                "WXWeb" -> {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareObj.url
                    val msg = WXMediaMessage(webpage)
                    msg.title = shareObj.title
                    msg.description = shareObj.content
                    // A null or empty pic uses the bundled thumbnail; otherwise the thumbnail is
                    // fetched from the URL.
                    if (TextUtils.isEmpty(shareObj.pic)) {
                        sendWithDefaultThumb(context, msg, scene)
                    } else {
                        sendWithImageUrl(context, msg, scene, shareObj.pic ?: "")
                    }
                }
            }
        }
    }

    /**
     * Shared send step for text and web messages; sendReq returns false when the request could not
     * be handed to WeChat, and the toast covers that case.
     */
    private fun sendMessage(context: Context, msg: WXMediaMessage, scene: Int) {
        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = scene
        val send = api.sendReq(req)
        if (!send) {
            ToastUtils.showShort(context.getString(R.string.wx_share_error))
        }
    }

    /**
     * A null type gives the millis alone; otherwise the type is prefixed, e.g. "img" + millis.
     */
    private fun createTransactionId(type: String?) = if (type == null) {
        System.currentTimeMillis().toString()
    } else {
        type + System.currentTimeMillis()
    }

    private fun sendWithDefaultThumb(context: Context, msg: WXMediaMessage, scene: Int) {
        val res = context.resources
        // The bitmap is recycled right after being encoded to bytes, because only the byte array
        // is kept on the message.
        val bmp = BitmapFactory.decodeResource(res, R.drawable.ico_game_default)
        msg.thumbData = ImageUtils.bitmap2Bytes(bmp)
        bmp.recycle()
        sendMessage(context, msg, scene)
    }

    /**
     * The target returned by into is not needed, because ThumbTarget does the sending itself.
     */
    @SuppressLint("CheckResult")
    private fun sendWithImageUrl(
        context: Context,
        msg: WXMediaMessage,
        scene: Int,
        imageUrl: String
    ) {
        // The image is loaded through its CDN URL and resized to 150x150. Sending waits for
        // ThumbTarget, and since ThumbTarget has no failure callback, a failed load sends nothing.
        Glide.with(context).load(UrlUtils.toCdnUrl(imageUrl)).override(150, 150)
            .into(ThumbTarget(msg, context, scene))
    }

    /**
     * Holds the message and scene until Glide delivers the image.
     */
    private class ThumbTarget(
        private val msg: WXMediaMessage,
        private val context: Context,
        private val scene: Int
    ) : SimpleTarget<Drawable>() {

        /**
         * JPEG has no alpha channel, so transparent areas are blended onto white first rather than
         * being encoded as they are.
         */
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val ico = ImageUtils.drawable2Bitmap(resource)
            msg.thumbData =
                ImageUtils.bitmap2Bytes(blendBitmapWithWhite(ico), Bitmap.CompressFormat.JPEG, 100)
            sendMessage(context, msg, scene)
        }
    }

    //图片与白色背景混合
    private fun blendBitmapWithWhite(bitmap: Bitmap): Bitmap {
        // Pixels are read one by one into a row-major array, so index equals y * width + x.
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        var pixel: Int
        var index = 0
        for (y in 0 until height)
            for (x in 0 until width) {
                pixel = bitmap.getPixel(x, y)
                pixels[index] = blendPixelWithWhite(pixel)
                index++
            }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    //单个像素与白色混合
    private fun blendPixelWithWhite(value: Int): Int {
        // Alpha is used only as the blend weight; the returned colour is fully opaque.
        val alpha = Color.alpha(value)
        val r = blendChannel(Color.red(value), alpha)
        val g = blendChannel(Color.green(value), alpha)
        val b = blendChannel(Color.blue(value), alpha)
        return Color.rgb(r, g, b)
    }

    //混合单个色彩通道与白色
    private fun blendChannel(value: Int, alpha: Int): Int {
        // Computes 255 - a + a * v / 255 with integer division. For example, a = 0 gives 255
        // (white), a = 255 and v = 100 gives 100, and a = 128 and v = 0 gives 127.
        return (255 - alpha + alpha * value / 255).let { if (it <= 255) it else 255 }
    }
}
