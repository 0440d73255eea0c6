/*
 * Hosts a single WebFragment inside a toolbar screen configured entirely from intent extras
 * (orientation, toolbar colours, title, URL, online-count display and menu/topic ids). A floating
 * button, made visible only when the current user's permissions contain the advice key, runs a
 * capture flow: CaptureDialog, then MediaProjection permission on first use, screen capture, the
 * image editor, upload of the edited file, and finally StartQuestionActivity. The capture steps
 * share mediaService, screenCaptureHelper and cropFile across onCreate, onActivityResult and
 * openImageEditor. When the online-count extra is "1", bus messages set currentTitle, which
 * onDestroy passes to SessionRepository.clearSession.
 */
package com.ixvoro.android.commonlib.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.capture.ScreenCapture
import com.ixvoro.android.commonlib.databinding.ActivityWebBinding
import com.ixvoro.android.commonlib.datasource.data.MenuData
import com.ixvoro.android.commonlib.datasource.push.CustomMessage
import com.ixvoro.android.commonlib.manager.service.MediaService
import com.ixvoro.android.commonlib.repository.SessionRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.commonlib.ui.image.UploadFileViewModel
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.ui.question.CaptureDialog
import com.ixvoro.android.commonlib.ui.question.StartQuestionActivity
import com.ixvoro.android.commonlib.util.DragTouchHelper
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.kit.view.BestFragment
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import me.minetsh.imaging.IMGEditActivity
import java.io.File
import kotlin.concurrent.thread

class WebViewActivity : BaseActivity() {
    private lateinit var binding: ActivityWebBinding
    private lateinit var uploadFileViewModel: UploadFileViewModel
    /**
     * Set only when an online-count message's title ends with the page title; stays null otherwise
     * and is then passed as null to clearSession.
     */
    private var currentTitle: String? = null
    /**
     * Read from onlineShowKey, where only the exact string "1" enables it; it gates both the bus
     * observer and the session clearing in onDestroy.
     */
    private var shouldObserveOnline = true
    var menuData: MenuData? = null
        private set

    /**
     * Assigned in onCreate before the button listener that starts it can fire; stopped when the
     * editor opens or projection permission is refused.
     */
    private lateinit var mediaService: Intent
    var mediaProjectionManager: MediaProjectionManager? = null
        private set
    private var mediaProjection: MediaProjection? = null

    val screenCaptureHelper = ScreenCapture()
    /**
     * Output path handed to the image editor and read with !! on the crop result, so
     * openImageEditor must have run before a cropRequestCode result arrives.
     */
    private var cropFile: File? = null

    private val screenCaptureRequestCode = 103
    private val cropRequestCode = 104

    /**
     * Lazy so that toolbar navigation, refresh, back press and onActivityResult all use the one
     * instance added to the container.
     */
    private val webFragment by lazy { WebFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取横屏参数
        val isLandscape = intent.getStringExtra(WebFragment.landscapeKey) == "1"
        // Landscape applies only when the extra is exactly "1"; any other value or a missing extra
        // keeps portrait with the immersion bar.
        if (isLandscape) {
            // 设置横屏模式
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // requestWindowFeature must precede setContentView, which is why this branch runs
            // before the binding is created.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(R.color.paletteWhite)
                .navigationBarColor(R.color.paletteWhite)
                .fitsSystemWindows(true)
                .init()
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web)
        if (isLandscape) {
            binding.toolbar.visibility = View.GONE
        }
        uploadFileViewModel = ViewModelProviders.of(this).get(UploadFileViewModel::class.java)
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            webFragment.goBack()
        }
        // User info is fetched on the IO dispatcher; the awaited result then drives both the
        // watermark and the visibility of the capture button.
        launch {
            val deferredInfo = async(Dispatchers.IO) {
                UserRepositoryImpl.getCurrentUserInfo()
            }
            // Awaiting the same Deferred again returns the stored result without a second fetch.
            // Text before the first "-" is kept and the user name appended: loginName "abc-01"
            // with userName "Li" gives "abcLi".
            deferredInfo.await()?.loginName?.let { loginName ->
                val actualLoginName =
                    if (loginName.contains("-")) loginName.substring(0, loginName.indexOf("-")) else loginName
                val newLoginName =
                    actualLoginName + deferredInfo.await()?.userName
                WatermarkHelper.getInstance().addWatermark(this@WebViewActivity, newLoginName)
            }

            deferredInfo.await()?.permissions?.let { permissions ->
                if (permissions.contains(MainActivity.keys.adviceKey)) {
                    binding.ivButton.visibility = View.VISIBLE
                }
            }
        }
        mediaService = Intent(this, MediaService::class.java)
        mediaProjectionManager =
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        screenCaptureHelper.initScreenMetrics(this)

        val navTextColor = intent.getStringExtra(WebFragment.navTextColorKey)
        if (!navTextColor.isNullOrBlank()) {
            binding.toolbar.setTitleTextColor(Color.parseColor(navTextColor))
        }

        // For a nullable String, Kotlin's equals is false when the value is null, so a missing
        // colour takes the else branch with the coloured icons.
        if (navTextColor.equals("#ffffff", ignoreCase = true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white)
            binding.tvUserOnline.setTextColor(Color.WHITE)
            binding.tvUserOnline.setBackgroundResource(R.drawable.bg_user_online_white)
            binding.refreshIcon.setImageResource(R.drawable.ic_refresh_white)
        } else {
            binding.refreshIcon.setImageResource(R.drawable.ic_refresh_palette)
            binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow1)
            binding.tvUserOnline.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorTextColored
                )
            )
            binding.tvUserOnline.setBackgroundResource(R.drawable.bg_user_online)
        }

        binding.refreshIcon.setOnClickListener {
            webFragment.reloadPage()
        }

        val navColor = intent.getStringExtra(WebFragment.navColorKey)
        // In portrait with a colour given, this second ImmersionBar setup replaces the white one
        // from the top of onCreate; Color.parseColor throws IllegalArgumentException on a
        // malformed colour string.
        if (!navColor.isNullOrBlank()&&!isLandscape) {
            binding.toolbar.setBackgroundColor(Color.parseColor(navColor))
            ImmersionBar.with(this)
                .statusBarDarkFont(navColor == "#FFFFFF")
                .navigationBarDarkIcon(true)
                .statusBarColor(navColor)
                .navigationBarColor(R.color.paletteWhite)
                .fitsSystemWindows(true)
                .init()
        }

        val title = intent.getStringExtra(WebFragment.titleKey)
        setToolbarTitle(title)
        val url = intent.getStringExtra(WebFragment.urlKey)
        val arg = Bundle()
        arg.putString(WebFragment.urlKey, url)
        arg.putString(WebFragment.titleKey, title)
        // Arguments must be attached before the fragment is added by the transaction.
        webFragment.arguments = arg
        supportFragmentManager.beginTransaction().add(R.id.container, webFragment).commit()

        shouldObserveOnline = intent.getStringExtra(WebFragment.onlineShowKey) == "1"
        if (shouldObserveOnline) {
            LiveEventBus.get(MainActivity.keys.customMessageKey, CustomMessage::class.java)
                .observe(this) { message ->
                    if (message.body != null && title != null) {
                        message.body?.title?.let {
                            // Suffix match: a message titled "room/News" counts for a page titled
                            // "News", and its body text becomes the viewer count.
                            if (it.endsWith(title)) {
                                currentTitle = message.body?.title
                                binding.tvUserOnline.visibility = View.VISIBLE
                                binding.tvUserOnline.text = "${message.body?.text}人同时在看"
                            }
                        }
                    }
                }
        }

        val menuItemId = intent.getStringExtra(WebFragment.menuItemIdKey)
        val menuItemName = intent.getStringExtra(WebFragment.menuItemNameKey)
        val topicId = intent.getStringExtra(WebFragment.topicIdKey)
        val topicName = intent.getStringExtra(WebFragment.topicNameKey)
        // toLong throws NumberFormatException for non-numeric ids such as "12a"; any such failure
        // leaves an empty MenuData rather than a partly filled one.
        try {
            menuData = MenuData(
                topicId?.let { if (it.isNotEmpty()) it.toLong() else null },
                topicName,
                menuItemId?.let { if (it.isNotEmpty()) it.toLong() else null },
                menuItemName
            )
        } catch (e: Exception) {
            menuData = MenuData()
        }
        DragTouchHelper.enableDrag(this, binding.ivButton)
        binding.ivButton.setOnClickListener {
            CaptureDialog().setCallback(object : BestFragment.Callback<Any> {
                override fun onResult(result: Any?) {
                    // The service is started before permission is requested and is stopped again
                    // in onActivityResult if the user refuses.
                    startService(mediaService)
                    // An existing projection is reused for a direct capture; otherwise the
                    // permission dialog is shown and capture continues in onActivityResult.
                    if (!screenCaptureHelper.isProjecting()) {
                        startActivityForResult(
                            mediaProjectionManager!!.createScreenCaptureIntent(),
                            screenCaptureRequestCode
                        )
                    } else {
                        screenCaptureHelper.startCapture().observe(this@WebViewActivity) {
                            openImageEditor(it)
                        }
                    }
                }
            }).showInActivity(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == screenCaptureRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the permission intent carries data, which getMediaProjection
                // requires.
                mediaProjection = mediaProjectionManager?.getMediaProjection(resultCode, data!!)
                screenCaptureHelper.startProjection(mediaProjection).observe(this) {
                    openImageEditor(it)
                }
            } else {
                // Permission refused: service and helper are both stopped, so the next click asks
                // for permission again.
                stopService(mediaService)
                screenCaptureHelper.stopProjection()
            }
        } else if (requestCode == cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val file= cropFile!!.absolutePath
                // The upload result, together with the fragment's menu request and menuData, opens
                // the question screen.
                uploadFileViewModel.uploadImage(file).observe(this) { attachment ->
                    StartQuestionActivity.start(
                        this,
                        webFragment.getMenuReq(),
                        menuData,
                        attachment
                    )
                }
            }
        }
    }

    //打开图片编辑器
    private fun openImageEditor(imagePath: String) {
        // Service and projection stop once one image has been captured, before the editor takes
        // over.
        stopService(mediaService)
        screenCaptureHelper.stopProjection()
        // A fresh target file is made for every capture so the crop result always reads the latest
        // path.
        cropFile = CommondriverAppManager.createImageFile()
        val intent = Intent(this, IMGEditActivity::class.java)
            .putExtra("IMAGE_URI", Uri.fromFile(File(imagePath)))
            .putExtra("IMAGE_SAVE_PATH", cropFile?.absolutePath)
        startActivityForResult(intent, cropRequestCode)
    }

    /**
     * super is not called, so back navigation is left to the fragment and this method never
     * finishes the activity itself.
     */
    override fun onBackPressed() {
        webFragment.goBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldObserveOnline) {
            // Runs off the main thread; any exception from clearSession is printed and swallowed
            // so destruction still completes.
            thread {
                try {
                    SessionRepository.clearSession(currentTitle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Public so the hosted fragment or other callers can change the title after the page loads.
     */
    fun setToolbarTitle(title: String?) {
        binding.toolbar.title = title
        // The activity's own title, too: the action bar puts it back on the toolbar after onCreate.
        this.title = title
    }
}
