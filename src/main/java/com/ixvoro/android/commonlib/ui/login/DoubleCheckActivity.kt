/*
 * Runs the second login step: a code is requested as soon as the page opens, a 60-second countdown
 * blocks resending after a successful send, and the entered code is verified before moving to
 * MainActivity. Both network actions return LiveData from DoubleCheckViewModel, observed with this
 * activity's lifecycle. The countdown timer is kept in a field so onDestroy can cancel it.
 */
package com.ixvoro.android.commonlib.ui.login

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.databinding.ActivityDoubleCheckBinding
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.hsint.core.domain.model.CheckInfo

/**
 *  双重验证页面
 */

class DoubleCheckActivity : BaseActivity() {

    private lateinit var binding: ActivityDoubleCheckBinding

    private lateinit var viewModel: DoubleCheckViewModel

    // 重新发送的倒计时，页面销毁时取消
    private var countdownTimer: CountdownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DoubleCheckViewModel::class.java)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_double_check)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The login button is enabled only while the code field is non-empty; any character,
        // including a space, counts as a code.
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.btnLogin.isEnabled = hasCode()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        //发送验证码
        binding.tvSend.setOnClickListener {
            viewModel.sendCode()
                .observe(this, Observer {
                    // success is nullable, so a null result is handled as a failure; on failure
                    // the send view stays enabled, so the user can tap again.
                    if (it.success == true) {
                        startCountdown(this, binding.tvSend)
                        binding.tvTip.visibility = View.VISIBLE
                    } else {
                        CommondriverAppManager.showToast("验证码发送失败，请重试")
                    }

                })
        }

        //验证码验证
        binding.btnLogin.setOnClickListener {
            val code = binding.etCode.text.toString()
            viewModel.mfaVerify(code).observe(this, CheckCodeObserver)
        }

        // Must run after the click listener above is set: it triggers the first code request
        // automatically when the screen opens.
        binding.tvSend.performClick()
    }

    /**
     * A stateless object holds no activity reference and navigates through CommondriverAppManager.
     */
    private object CheckCodeObserver : Observer<CheckInfo> {
        override fun onChanged(value: CheckInfo) {
            // Only a success of exactly true navigates; false or null shows the error toast
            // instead.
            if (value.success == true) {
                CommondriverAppManager.startActivityOfClass(MainActivity::class.java, true)

            } else {
                CommondriverAppManager.showToast("验证码错误，请重新获取")
            }
        }
    }

    /**
     * 定义CountdownTimer类，继承自Android系统提供的CountDownTimer类
     */
    class CountdownTimer(private val textView: TextView, private val context: Context, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // 当倒计时结束时，将TextView显示的文本改为"重新发送"
            textView.text = "重新发送"
            // 当倒计时结束时，启用TextView，使其可以被点击
            textView.isEnabled = true
            textView.setTextColor(context.resources.getColor(R.color.c_474747))
        }

        /**
         * With 60000 ms and a 1000 ms interval, a tick reporting 59999 ms is turned into 59s by
         * integer division, so the text never shows fractional seconds.
         */
        override fun onTick(millisUntilFinished: Long) {
            // 当倒计时还没结束时，将TextView显示的文本改为倒计时的秒数
            textView.text = "${millisUntilFinished / 1000}s后可重新发送"
            textView.setTextColor(context.resources.getColor(R.color.c_999999))
        }
    }

    /**
     * 定义一个方法，用于启动倒计时
     * 参数：context是上下文对象，textView是需要显示倒计时的TextView
     */
    fun startCountdown(context: Context, textView: TextView) {
        //启动就禁用
        textView.isEnabled = false
        // 创建CountdownTimer对象，倒计时时间为60秒，每秒执行一次回调
        val countdownTimer = CountdownTimer(textView, context, 60000, 1000)
        // Stored so onDestroy can cancel it; since the send view is disabled until onFinish, a new
        // timer only replaces this one after it has ended.
        this.countdownTimer = countdownTimer
        // 启动倒计时
        countdownTimer.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish calls that would otherwise write to the
        // TextView of the destroyed page.
        countdownTimer?.cancel()
    }

    private fun hasCode(): Boolean {
        return !TextUtils.isEmpty(binding.etCode.text.toString())
    }
}
