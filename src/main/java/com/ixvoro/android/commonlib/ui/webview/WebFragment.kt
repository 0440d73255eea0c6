package com.ixvoro.android.commonlib.ui.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import androidx.databinding.DataBindingUtil
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseFragment
import com.ixvoro.android.commonlib.databinding.FragmentWebBinding
import com.ixvoro.android.commonlib.datasource.remote.response.JsRefreshMenuBaseReq
import com.ixvoro.android.commonlib.datasource.remote.response.JsRefreshMenuReq
import com.ixvoro.android.commonlib.datasource.remote.response.JsSaveImageReq
import com.ixvoro.android.commonlib.datasource.remote.response.JsSaveImageReqInnerData
import com.ixvoro.android.commonlib.datasource.remote.response.JsSaveImageResp
import com.ixvoro.android.commonlib.util.ImageSaver
import com.ixvoro.android.hsint.device.permission.hasPermissions
import com.ixvoro.android.kit.core.CoreKit
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.net.URLDecoder

class WebFragment : BaseFragment() {
    /**
     * Argument and extra keys. initWebView reads only urlKey and titleKey, while the open-webview
     * link handler copies every parsed query value into the new activity's Intent under the
     * matching key.
     */
    companion object {
        private const val logTag = "WebFragment"
        const val urlKey = "url_key"
        const val titleKey = "title_key"
        const val topicIdKey = "topicId_key"
        const val topicNameKey = "topicName_key"

        const val menuItemIdKey = "menu_item_id_key"
        const val menuItemNameKey = "menu_item_name_key"
        const val onlineShowKey = "online_show_key"
        const val landscapeKey = "landscape_key"

        const val navColorKey = "nav_color_key"
        const val navTextColorKey = "nav_text_color__key"

        /**
         * getTag is also used by the two save-result callbacks and the WebView client's log lines,
         * so their output shares one tag.
         */
        fun getTag(): String {
            return logTag
        }

        fun getUrlKey(): String {
            return urlKey
        }

        fun getTitleKey(): String {
            return titleKey
        }

        fun getTopicIdKey(): String {
            return topicIdKey
        }

        fun getTopicNameKey(): String {
            return topicNameKey
        }

        fun getMenuItemIdKey(): String {
            return menuItemIdKey
        }

        fun getMenuItemNameKey(): String {
            return menuItemNameKey
        }

        fun getOnlineShowKey(): String {
            return onlineShowKey
        }

        fun getLandscapeKey(): String {
            return landscapeKey
        }

        fun getNavColorKey(): String {
            return navColorKey
        }

        fun getNavTextColorKey(): String {
            return navTextColorKey
        }
    }

    /**
     * Only JsBridge.refreshMenu sets this, and other code reads it through getMenuReq; it stays
     * null until the page sends a request with data.
     */
    private var menuReq: JsRefreshMenuReq? = null
    private var mBinding: FragmentWebBinding? = null
    /**
     * Holds the WebView's upload callback from onShowFileChooser until onActivityResult handles
     * request 103; it is cleared after use so each chooser is answered once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Starts as the url argument and is replaced by loadUrl; onReceivedHttpError logs it as the
     * page URL.
     */
    private var url: String? = null
    private var title: String? = null
    /**
     * Set on every saveImage call, even when permission is already held, and never cleared
     * afterwards.
     */
    private var pendingImageData: String? = null //保存图片，等待权限回调
    /**
     * Holds the whole tel: URL, not just the digits, because startCall hands it straight to
     * Uri.parse.
     */
    private var pendingPhoneNumber: String? = null //电话号码，等待电话权限回调
    /**
     * One Gson instance both parses page payloads and builds the result scripts sent back to the
     * page.
     */
    private val gson = Gson()

    /**
     * Takes the text after the first occurrence of key up to the next '&' (or to the end) and
     * URL-decodes it as UTF-8; returns null when url is null or lacks key. Example: for
     * ...open-webview?url=a%2Fb&title=Help with key "title=", the match is cut out as "Help"; with
     * key "url=", endIndex stops at the '&', giving "a%2Fb", which decodes to "a/b".
     */
    private fun parseQueryParam(url: String?, key: String): String? {
        var value: String? = null
        if (url != null && url.contains(key)) {
            val startIndex = url.indexOf(key)
            val endIndex = url.indexOf("&", startIndex)
            value = if (endIndex > 0) {
                url.substring(startIndex + key.length, endIndex)
            } else {
                url.substring(startIndex + key.length)
            }
            // URLDecoder also turns '+' into a space, and it throws IllegalArgumentException on a
            // malformed % escape.
            value = URLDecoder.decode(value, "UTF-8")
        }
        return value
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Arguments are read here, so they must be set before onActivityCreated runs.
        url = arguments?.getString(urlKey)
        title = arguments?.getString(titleKey)

        // 仅调试包可远程调试网页
        WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // The non-null assertion relies on onCreateView having created the binding, which happens
        // before onActivityCreated calls this method.
        val settings: WebSettings = mBinding!!.webview.settings
        settings.javaScriptEnabled = true

        // 启用 DOM Storage
        settings.domStorageEnabled = true

        // 启用应用缓存
        settings.setAppCacheEnabled(true)
        settings.setAppCachePath(requireContext().cacheDir.absolutePath)

        // 设置缓存模式 （默认值）
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        settings.builtInZoomControls = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportZoom(true)
        settings.setSupportMultipleWindows(true)
        settings.domStorageEnabled = true
        settings.pluginState = WebSettings.PluginState.ON

        //添加app版本号
        val versionName = try {
            val packageInfo = activity?.packageManager?.getPackageInfo(requireActivity().packageName, 0)
            val versionName = packageInfo?.versionName
            val versionCode = packageInfo?.versionCode
            getString(R.string.login_version_name_label, versionName, versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        // The suffix is appended directly to the WebView's default user agent, so pages see the
        // default string followed by WZMApp/ and the formatted version.
        var userAgent = settings.userAgentString.let { "$it" + "WZMApp/${versionName}" }
        settings.userAgentString = userAgent

        // Computed once and captured by the error callbacks below, so each Crashlytics report
        // names the engine in use: the X5 core with its TBS version, or the system WebView.
        val coreName = if (mBinding?.webview?.isX5Core == true) {
            "X5内核: ${QbSdk.getTbsVersion(context)}"
        } else {
            "SDK系统内核"
        }


        //chrome 设置
        mBinding?.webview?.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
                // 询问用户是否授予定位权限，只对本次请求有效（父类会直接授予并记住，故不调用）
                AlertDialog.Builder(requireContext())
                    .setMessage("$origin 请求获取您的位置")
                    .setPositiveButton("允许") { _, _ -> callback?.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback?.invoke(origin, false, false) }
                    .setCancelable(false)
                    .show()
            }

            // Returning true means the stored callback must be answered from onActivityResult,
            // with null when the user cancels.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                this@WebFragment.filePathCallback = filePathCallback
                launchFileChooser(fileChooserParams)
                return true
            }

            // Single-file entry point that only calls the superclass and logs; uploadMsg is not
            // stored, so onActivityResult never answers it.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                super.openFileChooser(uploadMsg, acceptType, capture)
                Log.i(logTag, "openFileChooser: $acceptType")
            }
        }

        //web 设置
        mBinding?.webview?.webViewClient = object : WebViewClient() {

            // Checked in order: open-webview links start a new WebViewActivity, close-webview
            // finishes the host activity, and tel: links go to the dialer. Anything else gets the
            // default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val logInfo = WebFragment.getTag() + "OverrideUrl:$url"
                println(logInfo)

                // Parameters missing from the link stay null and are still put into the Intent as
                // null extras.
                if (url != null && url.contains("exampleapp://open-webview")) {
                    val targetUrl = parseQueryParam(url, "url=")
                    val targetTitle = parseQueryParam(url, "title=")
                    val targetNavColor = parseQueryParam(url, "navColor=")
                    val targetNavTextColor = parseQueryParam(url, "navTextColor=")
                    val targetOnlineShow = parseQueryParam(url, "onlineShow=")
                    val targetTopicId = parseQueryParam(url, "topicId=")
                    val targetTopicName = parseQueryParam(url, "topicName=")
                    val targetMenuItemId = parseQueryParam(url, "menuItemId=")
                    val targetMenuItemName = parseQueryParam(url, "menuItemName=")
                    val targetLandscape = parseQueryParam(url, "landscape=")

                    // Every value is put as a String extra, including onlineShow and landscape, so
                    // the receiving screen reads them as strings.
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra(urlKey, targetUrl)
                    intent.putExtra(titleKey, targetTitle)
                    intent.putExtra(topicIdKey, targetTopicId)
                    intent.putExtra(topicNameKey, targetTopicName)
                    intent.putExtra(menuItemIdKey, targetMenuItemId)
                    intent.putExtra(menuItemNameKey, targetMenuItemName)
                    intent.putExtra(navColorKey, targetNavColor)
                    intent.putExtra(navTextColorKey, targetNavTextColor)
                    intent.putExtra(onlineShowKey, targetOnlineShow)
                    intent.putExtra(landscapeKey, targetLandscape)
                    // Returning true keeps this WebView from trying to navigate to the custom
                    // scheme itself.
                    CommondriverAppManager.startActivity(intent)
                    return true
                }
                if (url != null && url.contains("exampleapp://close-webview")) {
                    activity?.finish()
                    return true
                }

                if (url != null && url.startsWith("tel:")) {
                    // Stored before the permission check so the code 102 result can dial the same
                    // number.
                    pendingPhoneNumber = url
                    if (requireActivity().hasPermissions(Manifest.permission.CALL_PHONE)) {
                        startCall(url)
                    } else {
                        // Requesting through the fragment sends the answer to this fragment's
                        // onRequestPermissionsResult with code 102.
                        this@WebFragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 102)
                    }
                    return true
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

            // Only logs each resource URL; returning the superclass result lets the WebView load
            // normally.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                val msg = WebFragment.getTag() + "Intercept:$url"
                println(msg)
                return super.shouldInterceptRequest(view, url)
            }

            // After a page started by loadUrl finishes, back history is cleared once, so goBack
            // cannot return to the earlier address. Resetting the flag lets later page loads keep
            // their history.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (getPageLoaded()) {
                    setPageLoaded(false)
                    mBinding?.webview?.clearHistory()
                }
            }


            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // 图片等子资源加载失败时页面照常显示，只有主页面失败才显示错误页
                if (request.isForMainFrame) {
                    mBinding!!.error.visibility = View.VISIBLE
                    mBinding!!.webview.visibility = View.GONE
                }


                // Every failure, whether for the main frame or a sub-resource, is sent to
                // Crashlytics.
                val msg = "title: ${title}" +
                        "    errorCode: ${error.errorCode}" +
                        "  description: ${error.description}" +
                        "  failingUrl: ${request.url}" +
                        "   webName: $coreName"

                // Recorded as a non-fatal report; the exception is created but never thrown.
                Firebase.crashlytics.recordException(IllegalStateException(msg))
            }

            // Reports HTTP error responses without changing what is shown, so the page stays
            // visible.
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Builds text such as "[Accept -> text/html, Host -> x, ]" from the request
                // headers, trailing comma included.
                var head = "["
                request.requestHeaders.apply {
                    for ((key, value) in this) {
                        head += "$key -> $value, "
                    }
                }
                head += "]"
                val msg = "title: ${title}" +
                        "   pageUrl: ${url}" +
                        "   httpUrl: ${request.url}" +
                        "  method: ${request.method}" +
                        "   isRedirect: ${request.isRedirect}" +
                        "  head: $head" +
                        "   responseStatusCode:${errorResponse?.statusCode}" +
                        "   reasonPhrase:${errorResponse?.reasonPhrase}" +
                        "    webName: $coreName"

                Firebase.crashlytics.recordException(IllegalStateException(msg))
            }

            // Overload without a request object: unlike the one above, it always switches to the
            // error view, whatever resource failed.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                val msg = "title: ${title}" +
                        "    errorCode: ${errorCode}" +
                        "  description: ${description}" +
                        "  failingUrl: ${failingUrl}" +
                        "   webName: $coreName"

                Firebase.crashlytics.recordException(IllegalStateException(msg))

                mBinding!!.error.visibility = View.VISIBLE
                mBinding!!.webview.visibility = View.GONE
            }

            // The toast text is picked by primaryError, with unlisted codes shown as the raw
            // number; super is not called, so the default handling is skipped.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
                val message = when (error.primaryError) {
                    0 -> "证书尚未生效。"
                    1 -> "证书已过期。"
                    2 -> "主机名不匹配。"
                    3 -> "证书颁发机构不受信任。"
                    4 -> "证书日期无效"
                    5 -> "发生一般错误"
                    6 -> "不同SSL错误的数量。"
                    else -> "SSL证书错误,错误码：${error.primaryError}"
                }
                CommondriverAppManager.showToast("SSL错误：${message}")
                // 证书有误时不继续加载
                handler?.cancel()
            }
        }

        // A null or empty url shows the error view and loads nothing; the bridge below is added in
        // both cases.
        if (url?.isNotEmpty() == true) {
            mBinding!!.error.visibility = View.GONE
            mBinding!!.webview.visibility = View.VISIBLE
            mBinding!!.webview.loadUrl(url!!)
            val msg = logTag + "init:$url"
            println(msg)
        } else {
            mBinding?.error?.visibility = View.VISIBLE
            mBinding?.webview?.visibility = View.GONE
        }
        // Page scripts reach JsBridge as window.__android__, so this name must match what they
        // call.
        mBinding?.webview?.addJavascriptInterface(JsBridge(), "__android__")
    }

    /**
     * 保存网页传来的图片，并把结果回传给网页
     */
    private fun saveImageFromJs(content: String) {
        // Expects JSON with a data object whose content field bitmapKit.loadBitmap turns into a
        // bitmap, plus a callbackId to echo back.
        val resp = gson.fromJson(content, JsSaveImageResp::class.java)
        // The result code is 0 on success and -1 with a reason when saving fails or data is
        // absent.
        val data = resp.data?.let {
            val bitmap = CoreKit.getInstance().bitmapKit.loadBitmap(it.content)
            if (ImageSaver.saveImage(requireContext(), bitmap)) {
                JsSaveImageReqInnerData(0, "保存成功")
            } else {
                JsSaveImageReqInnerData(-1, "磁盘空间不足")
            }
        } ?: JsSaveImageReqInnerData(-1, "data数据为空")
        // data is turned into JSON, and that text is encoded again as a JS string literal, so the
        // page receives a string it must parse. The guard makes the call do nothing when
        // window.__native__ or its sendToWeb is missing.
        val jsScript = "javascript:window.__native__ && typeof window.__native__.sendToWeb === 'function' && window.__native__.sendToWeb(${gson.toJson(gson.toJson(data))}, ${gson.toJson("${resp.callbackId}")})"

        //注意一定是UI线程执行
        activity?.runOnUiThread { mBinding?.webview?.evaluateJavascript(jsScript, SaveImageResultCallback) }
    }

    /**
     * The result comes back to onActivityResult under request code 103; wrapping in a chooser lets
     * the user pick any app that handles GET_CONTENT.
     */
    private fun launchFileChooser(fileChooserParams: WebChromeClient.FileChooserParams) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        //过滤文件格式，只取第一种
        if (fileChooserParams.acceptTypes.isNotEmpty()) {
            intent.type = fileChooserParams.acceptTypes[0]
        } else {
            intent.type = "*/*"
        }
        //多选模式
        if (fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            Log.e(logTag, "putExtra")
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivityForResult(Intent.createChooser(intent, "FileChooser"), 103)
    }

    /**
     * Receives the whole tel: URL, which Uri.parse keeps as a tel URI for ACTION_DIAL.
     */
    private fun startCall(phone: String) {
        if (phone.split(":").isEmpty()) {
            return
        }
        // 打开拨号界面，由用户确认后再拨出
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(phone)))
    }

    /**
     * JsBridge是暴露给js调用的方法
     */
    private inner class JsBridge {
        /**
         * 刷新tab及页面
         */
        @JavascriptInterface
        fun refreshMenu(content: String) {
            // A payload without data clears any earlier menu request, because setMenuReq then
            // receives null.
            val resp = gson.fromJson(content, JsRefreshMenuBaseReq::class.java)
            setMenuReq(resp?.data)
        }

        /**
         * 保存图片
         */
        @JavascriptInterface
        fun saveImage(content: String) {
            // If permission is missing, the save finishes in onRequestPermissionsResult under code
            // 101, which parses this stored JSON again.
            pendingImageData = content
            val hasPermissions = requireActivity().hasPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if (hasPermissions) {
                saveImageFromJs(content)
            } else {
                this@WebFragment.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 101
                )
            }
        }

        /**
         * 跳转到登录页面
         */
        @JavascriptInterface
        fun toLogin(content: String) {
            // JsSaveImageReq is used here only for data.message; a null message falls back to the
            // token-expired string.
            val resp = gson.fromJson(content, JsSaveImageReq::class.java)
            CommondriverAppManager.onKickedOut(resp.data.message ?: getString(R.string.friendly_error_token_expired))
        }
    }


    /**
     * 通过 loadUrl 加载新地址后，页面加载完成时需清除历史记录
     */
    private var pageLoaded = false

    /**
     * Read by the WebView client's onPageFinished and by ScrollChangedListener.
     */
    fun getPageLoaded() = pageLoaded
    fun getListener() = listener
    fun getMenuReq() = menuReq
    /**
     * Reloads the current page without setting pageLoaded, so history is kept.
     */
    fun reloadPage() {
        mBinding?.webview?.reload()
    }

    fun setPageLoaded(value: Boolean) {
        pageLoaded = value
    }

    fun setListener(value: WebFragmentScrollListener?) {
        listener = value
    }

    fun setMenuReq(value: JsRefreshMenuReq?) {
        menuReq = value
    }

    interface WebFragmentScrollListener {
        fun onScrolled(scrollY: Int)
    }

    /**
     * The url is stored even before the view exists, but the view is touched only once the binding
     * is present. Setting pageLoaded afterwards makes onPageFinished clear the history once the
     * new page finishes.
     */
    fun loadUrl(url: String) {
        this.url = url
        mBinding?.run {
            error.visibility = View.GONE
            webview.visibility = View.VISIBLE
            webview.loadUrl(url)
        }
        pageLoaded = true
    }


    /**
     * Null by default; ScrollChangedListener skips the call until setListener provides one.
     */
    private var listener: WebFragmentScrollListener? = null

    /**
     * onStart replaces this with a new ScrollChangedListener each time and onStop removes it, so
     * only one is registered while the fragment is started.
     */
    lateinit var observer: ViewTreeObserver.OnScrollChangedListener

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the binding exists for initWebView's non-null assertions.
        initWebView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 103 has three outcomes. Multiple picks arrive in clipData (two files give
        // itemCount 2 and a two-URI array), a single pick arrives in data, and a cancel or any
        // other non-OK result answers null.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                if (filePathCallback != null) {
                    if (data?.clipData != null) {
                        val count = data.clipData!!.itemCount
                        Log.i(logTag, "url count ：  $count")

                        // 多选时把每个选中项的 uri 放进数组
                        val results = Array<Uri>(count) {
                            data.clipData!!.getItemAt(it).uri
                        }
                        filePathCallback?.onReceiveValue(results)
                    } else {
                        val result = data!!.data
                        if (result != null && filePathCallback != null) {
                            // 单选时只把这一个 uri 装进数组
                            filePathCallback?.onReceiveValue(arrayOf(result))
                        } else {
                            filePathCallback?.onReceiveValue(null)
                        }
                    }
                    // Cleared so a later chooser result cannot answer a stale callback.
                    filePathCallback = null
                }
            } else {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_web, container, false)
        return mBinding?.root
    }

    /**
     * Codes match the requests made above: 101 is storage for saving images and 102 is phone for
     * tel: links; other codes go to the superclass. A grant is judged by checking the requested
     * permissions again rather than by reading grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        activity?.apply {
            if (requestCode == 101) {
                var data: JsSaveImageReqInnerData?
                val resp = gson.fromJson(pendingImageData, JsSaveImageResp::class.java)
                // Same save as saveImageFromJs, except that a refused permission is reported to
                // the page as -1 with its own message.
                if (hasPermissions(*permissions)) {
                    data = resp.data?.let {
                        val bitmap = CoreKit.getInstance().bitmapKit.loadBitmap(it.content)
                        if (ImageSaver.saveImage(requireContext(), bitmap)) {
                            JsSaveImageReqInnerData(0, "保存成功")
                        } else {
                            JsSaveImageReqInnerData(-1, "磁盘空间不足")
                        }
                    } ?: JsSaveImageReqInnerData(-1, "data数据为空")
                } else {
                    data = JsSaveImageReqInnerData(-1, "权限申请失败")
                }
                // Same doubly encoded payload and callbackId call as in saveImageFromJs.
                val jsScript = "javascript:window.__native__ && typeof window.__native__.sendToWeb === 'function' && window.__native__.sendToWeb(${gson.toJson(gson.toJson(data))}, ${gson.toJson("${resp.callbackId}")})"

                //注意一定是UI线程执行
                runOnUiThread { mBinding?.webview?.evaluateJavascript(jsScript, PermissionSaveImageResultCallback) }
            } else if (requestCode == 102) {
                if (hasPermissions(*permissions)) {
                    // Dials the tel: URL saved when the link was intercepted.
                    startCall(pendingPhoneNumber ?: "")
                } else {
                    CoreKit.getInstance().toastKit.showToast("权限申请失败，请重试")
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mBinding?.run {
            // The listener reads scrollY from this binding's webview on every scroll change.
            observer = ScrollChangedListener(this, this@WebFragment)
            webview.viewTreeObserver.addOnScrollChangedListener(observer)
        }
    }

    override fun onStop() {
        super.onStop()
        mBinding?.run {
            webview?.viewTreeObserver?.removeOnScrollChangedListener(observer)
        }
    }

    /**
     * Steps back in page history when possible, otherwise closes the host activity. After a
     * loadUrl page has finished, history has been cleared, so this closes the activity.
     */
    fun goBack() {
        if (mBinding?.webview?.canGoBack() == true) {
            mBinding?.webview?.goBack()
        } else {
            activity?.finish()
        }
    }
}
