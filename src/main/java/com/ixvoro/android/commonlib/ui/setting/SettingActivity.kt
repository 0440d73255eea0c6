/*
 * A settings screen that shows the current user's organization, a login-name watermark, the app
 * version and an X5 web view toggle, and links to the message, substitute, ranking-settings and
 * login screens. User data comes from SettingViewModel and UserRepositoryImpl inside coroutines
 * started with launch. setIdentity refreshes the organization name and the watermark at startup
 * and again whenever the view model's loading flag turns true. A notify event on the event bus
 * sets that flag, so identity changes made elsewhere reach this screen.
 */
package com.ixvoro.android.commonlib.ui.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.databinding.ActivitySettingBinding
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.commonlib.ui.login.LoginActivity
import com.ixvoro.android.commonlib.ui.main.ChangeIdentityDialog
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.ui.message.MessageActivity
import com.ixvoro.android.commonlib.ui.webview.WebFragment
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.QbSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SettingActivity : BaseActivity() {
    private lateinit var viewModel: SettingViewModel
    private lateinit var binding: ActivitySettingBinding
    /**
     * The toolbar's navigation icon also routes here, so both ways out finish the activity and
     * then post true on the main screen's online key.
     */
    override fun onBackPressed() {
        finish()
        LiveEventBus.get<Boolean>(MainActivity.keys.onlineKey).post(true)
    }

    companion object {
        private val rankSettingsUrlPath = "wzm/app/rank-settings-summary?"

        /**
         * The path ends in "?" so that produceUrl can append query parameters straight after it.
         */
        val url: String
            get() = rankSettingsUrlPath
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.paletteWhite)
            .navigationBarColor(R.color.paletteWhite)
            .fitsSystemWindows(true)
            .init()

        viewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        binding = DataBindingUtil.setContentView<ActivitySettingBinding>(this, R.layout.activity_setting)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        //加入水印
        addWaterMark()

        binding.logout.setOnClickListener {
            viewModel.logout()
        }
        setIdentity()

        binding.tvChange.setOnClickListener {
            ChangeIdentityDialog().showInActivity(this@SettingActivity)
        }

        //判断代人按钮是否显示
        viewModel.checkSubstitutePermit().observe(this, {
            // The row appears when the view model grants the permit or when the stored original
            // user id setting is greater than zero.
            if (it || ServerRepository.getOriginalUserIdSetting().value > 0) {
                binding.rlSubstitute.visibility = View.VISIBLE
                //前往代人界面
                binding.rlSubstitute.setOnClickListener {
                    CommondriverAppManager.startActivityOfClass(SubstituteIntoActivity::class.java)
                }
            }
        })

        // Only a true notify event is forwarded to loading, and the observer on loading turns it
        // into a setIdentity call; false is ignored.
        LiveEventBus.get(MainActivity.keys.notifyKey, Boolean::class.java).observe(this) {
            if (it) {
                viewModel.loading.postValue(true)
            }
        }

        //前往消息中心界面
        binding.rlMessage.setOnClickListener {
            CommondriverAppManager.startActivityOfClass(MessageActivity::class.java)
        }

        viewModel.loading.observe(this, {
            if (it) {
                setIdentity()
            }
        })
        binding.rlSpecialConcern.setOnClickListener {
            // produceUrl suspends on repository and view model lookups, so the page address is
            // built inside a coroutine before WebViewActivity is started.
            launch {
                val pageUrl = produceUrl(url)
                val intent = Intent(this@SettingActivity, WebViewActivity::class.java)
                intent.putExtra(WebFragment.urlKey, pageUrl)
                intent.putExtra(WebFragment.titleKey, getString(R.string.ranking_setting))
                CommondriverAppManager.startActivity(intent)
            }
        }
        Glide.with(this)
            .load(R.drawable.ic_login_logo)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(binding.ivAvatar)
        binding.rlCheckUpdate.setOnClickListener {
            viewModel.downloadUpdate()

        }
        // The version name and code fill the label's format string; if the package lookup fails,
        // the label stays empty.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            val versionCode = packageInfo.versionCode
            binding.tvCurrentVersion.text =
                getString(R.string.login_version_name_label, versionName, versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            binding.tvCurrentVersion.text = ""
        }
        // Every emission opens the login screen, whatever its value.
        viewModel.logoutDone.observe(this) {
            LoginActivity.start(this)
        }
        binding.tbWebView.isChecked = ServerRepository.getX5WebViewSetting().value
        // The choice is saved first, then all web view caches are cleared. Reading the saved value
        // back then decides the mode: off forces the system web view, and on releases that force.
        binding.tbWebView.setOnCheckedChangeListener { buttonView, isChecked ->
            ServerRepository.getX5WebViewSetting().value = isChecked
            QbSdk.clearAllWebViewCache(applicationContext, true)
            if (!ServerRepository.getX5WebViewSetting().value) {
                QbSdk.forceSysWebView()
            } else {
                QbSdk.unForceSysWebView()
            }

        }
    }

    /**
     * The login name is cut at its first hyphen, and the user name from the same lookup is
     * appended. For example, login name "abc-01" with user name "u1" gives the watermark text
     * "abcu1". No watermark is added when the info or its login name is null.
     */
    private fun addWaterMark() {
        launch {
            val deferred = viewModel.loadCurrentUserInfo()
            val info = deferred.await()
            info?.loginName?.let {
                var loginName = it
                if (loginName.contains("-")) {
                    loginName = loginName.substring(0, loginName.indexOf("-"))
                }
                WatermarkHelper.getInstance().addWatermark(this@SettingActivity,
                    loginName + deferred.await()?.userName)
            }
        }
    }

    /**
     * The organization name is loaded on the IO dispatcher and written to the label once it
     * arrives, while the watermark refresh starts separately.
     */
    private fun setIdentity() {
        launch {
            val deferred = async(Dispatchers.IO) { UserRepositoryImpl.getCurrentUserInfo() }
            binding.tvCurrentName.text = deferred.await()?.orgName
        }
        addWaterMark()
    }

    /**
     * The login info fetch starts in parallel with the user info lookup. For example, base "B"
     * with this class's url gives "Bwzm/app/rank-settings-summary?token=T&orgId=O&userId=U".
     */
    suspend fun produceUrl(suffix: String): String {
        val loginInfo = async(Dispatchers.IO) { UserRepositoryImpl.getLoginInfo() }
        val info = viewModel.loadCurrentUserInfo()

        // baseUrl must already hold a value here, or the !! throws a NullPointerException.
        val url = viewModel.baseUrl.value!!
        val urlParamsBuilder = StringBuilder()
        urlParamsBuilder.append(url)
        urlParamsBuilder.append(suffix)
        urlParamsBuilder.append("token=")
        urlParamsBuilder.append(loginInfo.await()?.token)
        return urlParamsBuilder.append("&")
            .append("orgId=")
            .append(info.await()?.orgId)
            .append("&")
            .append("userId=")
            .append(info.await()?.id)
            .toString()
    }
}
