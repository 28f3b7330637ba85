/*
 * Shows a web page inside a ProgressWebView, loading the URL passed in the intent. FAQ pages get a
 * customer-service action, and the back button is offered to the web view before the activity
 * closes. setupWebView turns on JavaScript, DOM storage and file access, exposes JsInterfaceBean
 * to page scripts, and copies each page title into the bar. It keeps http(s) links in the web view
 * and sends other schemes to the dialer, other apps or the system. File uploads follow one path:
 * onShowFileChooser saves the WebView callback, ImagePicker opens a picker, and onActivityResult
 * answers with a single Uri or a cancel. The page also reloads on AppOnlineEvent.
 */
package com.galravan.mangtan.app.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.mvp.module.bean.JsInterfaceBean
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImagePicker
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.base.widget.ActionBarHost
import com.galravan.mangtan.base.widget.ProgressWebView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.config.PictureConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class BrowserActivity : BaseActivity<DefaultPresenter>() {

    private lateinit var progressWebView: ProgressWebView
    private var url: String? = null
    private var pageType: String? = null
    /**
     * Pending upload callback from the WebView. It is set in onShowFileChooser and cleared by
     * whichever of deliverFileResult or resetFileCallback answers it, so it is answered at most
     * once.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun initData(bundle: Bundle?) {
        SoftInputResizer.attach(this)
        progressWebView = findViewById<ProgressWebView>(R.id.progress_web_view)
        val webView = progressWebView.webView
        // Must run before the pageType check and loadUrl, because it is what fills url and
        // pageType.
        readIntentExtras(intent)

        setupWebView(webView)
        if (pageType == "TYPE_FAQ") {
            addActionButton(ActionBarHost.ActionItem("在线客服", R.drawable.ic_online_service, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Opens another BrowserActivity for the service URL; start passes no type, so
                    // that page is TYPE_NORMAL and gets no service button.
                    start(activity, "在线客服", UserManager.getCurrentUser().serviceUrl)
                }
            }))
        }
        // The !! relies on readIntentExtras having found a "url" extra in the launching intent.
        webView.loadUrl(url!!)
        setLeftButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The activity finishes only when handleBack returns false.
                if (!progressWebView.handleBack()) {
                    finish()
                }
            }
        })
    }

    override fun initPresenter() {}

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView) {
        val settings = webView.settings
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.blockNetworkImage = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        // Page scripts reach JsInterfaceBean's exposed methods through the global name "android".
        webView.addJavascriptInterface(JsInterfaceBean(), "android")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedIcon(view: WebView, icon: Bitmap) {
                super.onReceivedIcon(view, icon)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                setTitle(title)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                LogUtils.e("来自WebView:onShowFileChooser")
                val acceptTypes = fileChooserParams?.acceptTypes
                // Only a page that declares at least one accept type gets the custom picker;
                // otherwise the default handling applies.
                if (!(acceptTypes == null || acceptTypes.isEmpty())) {
                    try {
                        setFileCallback(filePathCallback)
                        chooseMediaSource(acceptTypes[0])
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                    return true
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // Holds the Referer of the most recent intercepted request that carried one, and is
            // reused for the next http(s) navigation.
            private var referer: String? = null
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                val requestHeaders = request.requestHeaders
                // 保存来源 header
                if (requestHeaders.containsKey("Referer")) {
                    referer = requestHeaders["Referer"]
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // http(s) links are loaded again in this same web view, with the saved Referer
                // attached whenever one was captured.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                  if (!TextUtils.isEmpty(referer)){
                      val header = HashMap<String, String>()
                      header["referer"] = referer!!
                      view.loadUrl(url, header)
                  }else{
                      view.loadUrl(url)
                  }
                } else if (url.startsWith("tel:")) {
                    // Splitting "tel:123" on ':' gives ["tel", "123"], so the dialer is opened
                    // with "123".
                    val split = url.split(":")
                    dialPhone(split[1])
                } else {
                    try {
                        // The first branch matches the exact "platformapi/startapp" substring. The
                        // second, on SDK versions above M, matches "platformapi" and "startapp"
                        // anywhere in the URL.
                        if (url.contains("platformapi/startapp")) {
                            startExternalApp(url)
                        } else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                                    && url.contains("platformapi") && (url.contains("startapp")))
                        ) {
                            startExternalApp(url)
                        } else if (url.startsWith("weixin://wap/pay?")) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                        } else {
                            // Any other scheme goes to the system as a browsable VIEW intent.
                            // Failures such as having no app to handle it are caught and printed.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            //关键点在于指定要打开链接的category
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            //取消默认选项
                            intent.component = null
                            ActivityUtils.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The WebView is never left to load a URL by itself; every http(s) load happens
                // through the explicit loadUrl calls above.
                return true
            }

        }
    }


    fun setFileCallback(callback: ValueCallback<Array<Uri>>?) {
        fileCallback = callback
    }

    /**
     * Types that are neither image nor video answer the callback with null at once, so the page's
     * file input is not left waiting.
     */
    private fun chooseMediaSource(mediaType: String) {
        if (mediaType.startsWith("image")) {
            ImagePicker.pickImagesWithCallback(
                this, 1, true,
                object : ImagePicker.ResultCallback {
                    // When the picker reports false, the pending upload is cancelled; with true,
                    // the file arrives later in onActivityResult.
                    override fun onResult(granted: Boolean) {
                        if (!granted) {
                            resetFileCallback()
                        }
                    }
                })
        } else if (mediaType.startsWith("video")) {
            ImagePicker.pickVideo(this, object : ImagePicker.ResultCallback {
                override fun onResult(granted: Boolean) {
                    if (!granted) {
                        resetFileCallback()
                    }
                }
            })
        } else {
            resetFileCallback()
        }
    }

    private fun readIntentExtras(intent: Intent?) {
        if (intent != null) {
            intent.getStringExtra("title")
            url = intent.getStringExtra("url")
            // A missing "type" becomes "TYPE_NORMAL"; of all the type values, only "TYPE_FAQ"
            // changes behaviour here.
            pageType = if (intent.getStringExtra("type") == null) {
                "TYPE_NORMAL"
            } else {
                intent.getStringExtra("type")
            }
        }
    }

    private fun dialPhone(num: String?) {
        if (!TextUtils.isEmpty(num)) {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$num")))
        }
    }

    /**
     * Parses an intent-scheme URI into an Intent. Clearing component and selector and adding
     * BROWSABLE means only activities that accept browsable links can receive it, never an
     * explicit target. After a successful start this page finishes.
     */
    private fun startExternalApp(url: String) {
        try {
            val intent = Intent.parseUri(
                url, Intent.URI_INTENT_SCHEME
            )
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null value tells the WebView that the chooser was cancelled. The WebView needs an answer
     * to each callback it hands out before it will open another chooser.
     */
    private fun resetFileCallback() {
        if (fileCallback != null) {
            fileCallback!!.onReceiveValue(null)
            fileCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK cancels the pending upload, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            resetFileCallback()
            return
        }
        // Only the picture picker's request code is handled; a successful result for any other
        // code leaves fileCallback pending.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val filePaths = ImagePicker.getImagePaths(data)
            try {
                // Only the first path is used. An empty list throws here and ends in the catch,
                // which cancels the upload.
                val path = filePaths[0]
                LogUtils.e(path)
                val file = File(path)
                if (file.exists()) {
                    val uri = Uri.fromFile(file)
                    deliverFileResult(uri)
                    return
                }
                val parse = Uri.parse(path)
                deliverFileResult(parse)
            } catch (e: Exception) {
                resetFileCallback()
            }
        }
    }

    private fun deliverFileResult(result: Uri) {
        if (fileCallback != null) {
            fileCallback!!.onReceiveValue(arrayOf(result))
            fileCallback = null
        }
    }


    companion object {
        /**
         * Passes no "type" extra, so every page opened this way is TYPE_NORMAL.
         */
        fun start(activity: Context, title: String?, url: String?) {
            val intent = Intent(activity, BrowserActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }

    /**
     * Delivered on the main thread, because reload must touch the web view from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppOnlineEvent(event: AppOnlineEvent) {
        progressWebView.webView.reload()
    }
}
