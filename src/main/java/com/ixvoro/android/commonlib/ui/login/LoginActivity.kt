/*
 * Shows the sign-in screen: onCreate styles the system bars, binds the phone, password and server
 * views to a LoginViewModel, builds a consent sentence with two tappable links and shows the app
 * version. Tapping login checks the inputs and the consent box in a coroutine whose failures go to
 * the view model's exception handler. It then calls login directly, or first runs a slide or
 * rotation verification and passes its token to login. A permission prompt comes last, only when
 * permissions are missing.
 */
package com.ixvoro.android.commonlib.ui.login

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager
import com.ixvoro.android.commonlib.ui.webview.WebFragment
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity
import com.ixvoro.android.commonlib.util.PermissionUtil
import com.ixvoro.android.hsint.core.domain.usecase.LoginException
import com.ixvoro.android.hsint.device.adapter.bindEntries
import com.ixvoro.android.hsint.device.adapter.bindItemSelectedPosition
import com.ixvoro.android.hsint.device.adapter.bind
import com.ixvoro.android.verify.VerifyConfig
import com.ixvoro.android.verify.VerifyLauncher
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {

    /**
     * Both lateinit fields are assigned in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: LoginBinding

    companion object {
        /**
         * NEW_TASK plus CLEAR_TASK removes every activity in the target task, so this screen
         * becomes its root and Back does not return to the caller.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }

        private val userAgreementUrl: String = "https://privacy.example/webhtml/app-privacy-cp-user.htm"
        private val privacyPolicyUrl: String = "https://privacy.example/webhtml/app-privacy-cp-policy.htm"
    }

    /**
     * Runs on every onCreate; OK requests the permissions and Cancel just closes the dialog.
     */
    private fun showPermissionDialog() {
        if (!PermissionUtil.hasPermissions(this)) {
            createAlertDialogBuilder()
                .setMessage(getString(R.string.tip_notify))
                .setPositiveButton(R.string.common_ok) { _, _ ->
                    PermissionUtil.requestPermissions(this)
                }
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show()
        }
    }

    /**
     * Span ends are exclusive, so 12..20 covers indices 12 through 19 (eight characters). If the
     * string resource is shorter than 27 characters, setSpan throws, and reworded or translated
     * text puts the links on the wrong words.
     */
    private fun buildConsentText(): SpannableString {
        val rawText = getString(R.string.login_consent_protocols)
        val consentText = SpannableString(rawText)
        //为第一个片段（固定位置 12-20）设置点击事件和颜色，打开用户协议
        consentText.setSpan(object : ClickableSpan() {
            // The web screen reads its address from the extra stored under WebFragment.urlKey.
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
                intent.putExtra(WebFragment.urlKey, userAgreementUrl)
                CommondriverAppManager.startActivity(intent)
            }
        }, 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        consentText.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimaryDark)), 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //为第二个片段（固定位置 21-27）设置点击事件和颜色，打开隐私政策
        consentText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
                intent.putExtra(WebFragment.urlKey, privacyPolicyUrl)
                CommondriverAppManager.startActivity(intent)
            }
        }, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        consentText.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimaryDark)), 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return consentText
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

        // Scoped to this activity, so the view model and the entered values survive rotation.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        binding.userCode.bind(viewModel.userCode)
        binding.etPassword.bind(viewModel.password)
        // Fires for any IME action or Enter key; returning true consumes it, so the keyboard's
        // default action is skipped.
        binding.userCode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                viewModel.checkPhone()
                return true
            }
        })

        binding.servers.bindEntries(viewModel.serverList)
        // The binder writes the chosen index back, then hands the choice on to this listener.
        binding.servers.bindItemSelectedPosition(viewModel.selectedServerIndex, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.onSelectServer(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // INVISIBLE hides the server picker but keeps its space in the layout, unlike GONE below;
        // the spinner stays bound and still reports selections.
        binding.llServer.visibility = View.INVISIBLE

        binding.llVersionInfo.visibility = View.GONE

        binding.tvProtocol.text = buildConsentText();
        // Without LinkMovementMethod the ClickableSpans in the consent text never receive taps.
        binding.tvProtocol.movementMethod = LinkMovementMethod.getInstance()

        //登录按钮
        binding.login.setOnClickListener {
            // Each throw below ends the coroutine and goes to defaultExceptionHandler, so the
            // checks run in order and only the first failure is reported.
            launch(viewModel.defaultExceptionHandler) {

                // Null and empty both fail: null?.isEmpty() gives null, and null != false is true.
                if (viewModel.userCode.value?.isEmpty() != false) {
                    throw LoginException.UserCodeInvalid()
                }
                if (viewModel.password.value?.isEmpty() != false) {
                    throw LoginException.PasswordInvalid()
                }
                if (!binding.cbProtocol.isChecked) {
                    throw LoginException.ProtocolNotAgreed()
                }
                if (viewModel.verifyInfo.isNeedVerifyCode == true) {
                    VerifyLauncher.launch(supportFragmentManager, VerifyConfig().apply {
                        // Only the exact type "SLIDER" selects the slide puzzle; any other value,
                        // including null, falls back to rotation.
                        setVerifyType(if ("SLIDER" == viewModel.verifyInfo.type) "slide_pic" else "rotate_pic")
                        setDebug(false)
                        setAppKey(RemoteServiceManager.verifyKey)
                        setCustomUrl(RemoteServiceManager.verifyUrl)
                    }).observe(this@LoginActivity, Observer { verifyResult ->
                        if (verifyResult.success) {
                            viewModel.login(verifyResult.token, verifyResult.instanceId, verifyResult.extra)
                        } else if (verifyResult.code > 0) {
                            // A failed result with a code of 0 or below shows nothing.
                            CommondriverAppManager.showToast(verifyResult.message)
                        }
                    })
                } else {
                    viewModel.login()
                }
            }
        }

        //版本号显示
        try {
            // If this app's own package cannot be found, the version label is left blank instead
            // of crashing.
            val info = packageManager.getPackageInfo(packageName, 0)
            binding.versionName.text = getString(R.string.login_version_name_label, info.versionName, info.versionCode)
        } catch (ex: PackageManager.NameNotFoundException) {
            binding.versionName.text = ""
        }

        binding.checkUpdate.setOnClickListener {
            viewModel.beginUpdating()
        }

        // As the last step of onCreate, the dialog appears over the fully bound screen.
        showPermissionDialog()
    }
}
