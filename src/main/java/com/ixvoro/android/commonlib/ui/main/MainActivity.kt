/*
 * Runs the main screen: a web page in a WebFragment, a header with the current user and
 * organisation, a message badge, and a draggable button that starts a screen capture. The page URL
 * is built from the base URL LiveData plus the login token, organisation id and user id. When the
 * base URL emits, or the refreshing flag turns true, the page reloads and the header is rewritten.
 * A capture goes through the projection permission, then the image editor, then an upload, and
 * ends on the question screen. Two back presses within 1000 ms close the screen.
 */
package com.ixvoro.android.commonlib.ui.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.capture.ScreenCapture
import com.ixvoro.android.commonlib.capture.UpdateManager
import com.ixvoro.android.commonlib.databinding.ActivityMainBinding
import com.ixvoro.android.commonlib.manager.service.MediaService
import com.ixvoro.android.commonlib.ui.image.UploadFileViewModel
import com.ixvoro.android.commonlib.ui.question.CaptureDialog
import com.ixvoro.android.commonlib.ui.question.StartQuestionActivity
import com.ixvoro.android.commonlib.ui.webview.WebFragment
import com.ixvoro.android.commonlib.util.DragTouchHelper
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.kit.view.BestFragment
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.message.PushAgent
import java.io.File
import kotlinx.coroutines.launch
import me.minetsh.imaging.IMGEditActivity

class MainActivity : BaseActivity() {

    /**
     * Event keys and paths; other screens reach them as MainActivity.keys.x or MainActivity.x.
     */
    companion object keys {
        /**
         * The path ends in "?", so produceUrl can append the query parameters directly after it.
         */
        val indexPath = "wzm/app/index?"
        /**
         * Permission string: the floating capture button is shown only when the current user's
         * permissions contain it.
         */
        val adviceKey = "bestApp_advice:advice"
        /**
         * When this event bus key receives true, the refreshing flag is set to true, which reloads
         * the page and the header.
         */
        val identityChangedKey = "identity_changed_key"
        /**
         * When this key receives true, only the message count is fetched again.
         */
        val notifyKey = "notify_key"
        val refreshMessageKey = "refresh_message_key"
        val onlineKey = "online_key"
        val customMessageKey = "custom_message_key"
        /**
         * Tag that onCreate checks so the web fragment is never added twice to the container.
         */
        val webFragmentTag = "web_fragment_tag"
    }

    /**
     * Starts at 0, so the first back press always shows the toast instead of exiting.
     */
    private var lastBackPressTime = 0L
    private lateinit var viewModel: MainViewModel
    private lateinit var uploadFileViewModel: UploadFileViewModel
    private lateinit var binding: ActivityMainBinding
    /**
     * Only set after the user grants capture permission in onActivityResult.
     */
    private var mediaProjection: MediaProjection? = null
    var mediaProjectionManager: MediaProjectionManager? = null
    private lateinit var mediaService: Intent
    /**
     * The editor saves its output here; it is read back when the crop result arrives.
     */
    private var cropFile: File? = null
    private val logTag = "MainActivity"
    val screenRecorder = ScreenCapture()
    /**
     * Request codes that let onActivityResult tell the permission result apart from the editor
     * result.
     */
    private val requestCodeCapture = 103
    private val requestCodeCrop = 104

    /**
     * 团队水印
     */
    private fun addWaterMark() {
        // The same user-info Deferred is awaited several times, so the user info is loaded only
        // once per call.
        launch {
            val userInfo = viewModel.loadCurrentUserInfo()
            val loginName = userInfo.await()?.loginName
            if (loginName != null) {
                var name = loginName
                // Keeps only the part of the login name before the first dash, so "abc-01" becomes
                // "abc".
                if (name.contains("-")) {
                    name = name.substring(0, name.indexOf("-"))
                }
                // The watermark text is the trimmed login name followed directly by the user name,
                // with no separator.
                WatermarkHelper.getInstance()
                    .addWatermark(
                        this@MainActivity,
                        name + userInfo.await()?.userName
                    )
            }
            // Runs even when there is no login name; a null permissions list hides the button.
            binding.ivButton.visibility =
                if (userInfo.await()?.permissions?.contains(adviceKey) == true)
                    View.VISIBLE else View.GONE
        }
    }

    /**
     * One lazy instance serves the whole activity: it is added once, then only has its URL
     * reloaded.
     */
    private val webFragment by lazy { WebFragment() }

    private fun launchImageEditor(path: String) {
        // 关闭录屏Service，停止录屏
        stopService(mediaService)
        screenRecorder.stopProjection()

        // 跳转到图片编辑器
        cropFile = CommondriverAppManager.createImageFile()
        // The editor reads the captured image from IMAGE_URI and writes the edited image to
        // cropFile's path.
        startActivityForResult(
            Intent(this, IMGEditActivity::class.java)
                .putExtra("IMAGE_URI", Uri.fromFile(File(path)))
                .putExtra("IMAGE_SAVE_PATH", cropFile?.absolutePath),
            requestCodeCrop
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeCapture) {
            if (resultCode == RESULT_OK) {
                // 生成一个 MediaProjection
                mediaProjection = mediaProjectionManager?.getMediaProjection(resultCode, data!!)
                // 开启录屏
                screenRecorder.startProjection(mediaProjection)
                    .observe(this, { path ->
                        launchImageEditor(path)
                    })
            } else {
                /*
                 * 在开启录屏和申请截屏权限的过程中点击取消，关闭录屏Service和释放ScreenRecorder
                 */
                stopService(mediaService)
                screenRecorder.stopProjection()
            }
        } else if (requestCode == requestCodeCrop) {
            if (resultCode == RESULT_OK) {
                // An editor result other than OK does nothing; an uploaded attachment opens the
                // question screen with the image.
                uploadFileViewModel.uploadImage(cropFile!!.absolutePath)
                    .observe(this, { attachment ->
                        StartQuestionActivity.start(this, image = attachment)
                    })
            }
        }
    }

    override fun onBackPressed() {
        // Back is handled in order: close the progress display, then the snackbar, then the
        // double-press exit check.
        if (dismissProgress()) {
            return
        }

        if (dismissSnackbar()) {
            return
        }
        // Example: a press at 5000 ms shows the toast; a press at 5600 ms (600 ms later) exits; a
        // press at 6200 ms instead shows the toast again and resets the time.
        if (System.currentTimeMillis() - lastBackPressTime > 1000) {
            lastBackPressTime = System.currentTimeMillis()
            CommondriverAppManager.showToast(getString(R.string.double_click_exit))
        } else {
            // 判断是否在下载更新
            if (UpdateManager.isDownloading()) {
                // While an update is downloading, exit needs confirmation; confirming cancels the
                // download, and Cancel keeps the screen open.
                AlertDialog.Builder(this)
                    .setTitle(R.string.update_exit_while_downloading_dialog_title)
                    .setMessage(R.string.update_exit_while_downloading_dialog_message)
                    .setPositiveButton(R.string.update_exit_while_downloading_dialog_positive_button) { _, _ ->
                        UpdateManager.cancelDownload()
                        finish()
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .setCancelable(true)
                    .show()
                return
            }

            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏与导航栏样式
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.colorAccent)  // 状态栏背景色
            .navigationBarColor(R.color.paletteWhite) // 导航栏颜色
            .navigationBarDarkIcon(true) // 导航栏图标是深色
            .fitsSystemWindows(true)
            .init()
        // Both view models are scoped to this activity, so they survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        uploadFileViewModel = ViewModelProviders.of(this).get(UploadFileViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.lifecycleOwner = this
        // 友盟推送
        PushAgent.getInstance(this).onAppStart()
        // Also called again from onNewIntent.
        viewModel.initialize()

        binding.tvChange.setOnClickListener {
            ChangeIdentityDialog().showInActivity(this@MainActivity)
        }
        binding.ivSetting.setOnClickListener(SettingClickListener)
        binding.srl.setColorSchemeColors(resources.getColor(R.color.colorPrimaryDark))
        // The spinner is cleared only when the refreshing LiveData next emits.
        binding.srl.setOnRefreshListener {
            binding.srl.isRefreshing = true
            viewModel.refreshUserInfo()
            viewModel.fetchMessageCount()
        }
        binding.llMessage.setOnClickListener(MessageClickListener)
        // The badge is hidden when the count is null or 0.
        viewModel.getMessageCount().observe(this) { messageCount ->
            if (messageCount != null && messageCount != 0) {
                binding.tvMessageCount.visibility = View.VISIBLE
                binding.tvMessageCount.text = messageCount.toString()
            } else {
                binding.tvMessageCount.visibility = View.GONE
            }
        }

        // Every emission stops the spinner; only a true value reloads the page and header.
        viewModel.getRefreshing().observe(this) { refreshing ->
            binding.srl.isRefreshing = false
            if (refreshing) {
                launch {
                    webFragment.loadUrl(produceUrl(indexPath))
                    setIdentity()
                }
            }
        }

        viewModel.getBaseUrl().observe(this) {
            launch {
                Log.i(logTag, "onCreate: baseUrlLiveDate")
                setIdentity()
                val url = produceUrl(indexPath)
                // The fragment is added with the URL as its argument only if neither this instance
                // nor a fragment with the tag is present. Otherwise the existing instance just
                // loads the new URL.
                if (!webFragment.isAdded && supportFragmentManager.findFragmentByTag(webFragmentTag) == null) {
                    val bundle = Bundle()
                    bundle.putString(WebFragment.urlKey, url)
                    webFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().apply {
                        add(R.id.flContainer, webFragment, webFragmentTag)
                        commit()
                    }
                } else {
                    webFragment.loadUrl(url)
                }
            }
        }

        // Reuses the pull-to-refresh path instead of reloading directly.
        LiveEventBus.get(identityChangedKey, Boolean::class.java).observe(this) { refresh ->
            if (refresh) {
                viewModel.getRefreshing().postValue(true)
            }
        }

        LiveEventBus.get(notifyKey, Boolean::class.java).observe(this) { refreshMessage ->
            if (refreshMessage) {
                viewModel.fetchMessageCount()
            }
        }


        webFragment.setListener(object : WebFragment.WebFragmentScrollListener {
            override fun onScrolled(offset: Int) {
                // Pull-to-refresh works only while the page is scrolled to the top (offset 0), so
                // it does not take over page scrolling.
                binding.srl.isEnabled = offset == 0
            }
        })

        /*
         * 初始化录屏Service和MediaProjectionManager
         */
        mediaService = Intent(this@MainActivity, MediaService::class.java)
        // Must be set before the capture button is used, because the click handler dereferences it
        // with !!.
        mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        screenRecorder.initScreenMetrics(this)

        DragTouchHelper.enableDrag(this, binding.ivButton)
        binding.ivButton.setOnClickListener {
            CaptureDialog().setCallback(object : BestFragment.Callback<Any> {
                override fun onResult(reason: Any?) {
                    // The service is started before the permission is asked, and stopped again if
                    // the user cancels.
                    startService(mediaService)
                    // Permission is requested only when no projection is running; otherwise one
                    // frame is captured straight away.
                    if (!screenRecorder.isProjecting()) {
                        // 申请录屏和截屏权限
                        startActivityForResult(
                            mediaProjectionManager!!.createScreenCaptureIntent(),
                            requestCodeCapture
                        )
                    } else {
                        screenRecorder.startCapture().observe(this@MainActivity, { path ->
                            launchImageEditor(path)
                        })
                    }
                }
            }).showInActivity(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent to this existing activity runs initialization again.
        viewModel.initialize()
    }

    /**
     * For base URL B the result is B + "wzm/app/index?token=T&orgId=O&userId=U". This requires the
     * base URL LiveData to already hold a value.
     */
    private suspend fun produceUrl(path: String): String {
        val loginInfo = viewModel.loadLoginInfo()
        val currentUserInfo = viewModel.loadCurrentUserInfo()
        return StringBuilder(viewModel.getBaseUrl().value!!).apply {

            append(path)
            append("token=")
            append(loginInfo.await()?.token)
            append("&")
            append("orgId=")
            append(currentUserInfo.await()?.orgId)
            append("&")
            append("userId=")
            append(currentUserInfo.await()?.id)
        }.toString()
    }

    private suspend fun setIdentity() {
        val currentUserInfo = viewModel.loadCurrentUserInfo()
        // Header reads as "userName-orgName".
        binding.tvCurrentName.text = StringBuilder().apply {
            append(currentUserInfo.await()?.userName)
            append("-")
            append(currentUserInfo.await()?.orgName)
        }.toString()
        // Starts its own coroutine, so the watermark and button visibility are refreshed on every
        // identity update.
        addWaterMark()

    }
}
