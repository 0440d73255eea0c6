/*
 * Lets the signed-in user switch the session to another account and later switch back. A typed
 * keyword is sent to the view model's searchWithOrg. Matches appear in a popup under the search
 * row, and picking one stores selectedUser and enables the substitute button. The substitute and
 * revert calls return LiveData that is observed here. The saved original-user-id setting decides
 * which controls show: a positive id means a substitution is active, and -1 is written once it is
 * reverted. After each switch, cookies are cleared and the header and watermark are reloaded from
 * the current user info.
 */
package com.ixvoro.android.commonlib.ui.setting

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.ListPopupWindow
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.databinding.ActivitySubstituteIntoBinding
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.hsint.device.util.dpToPx
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

class SubstituteIntoActivity : BaseActivity() {
    private lateinit var viewModel: SubstituteIntoViewModel
    private lateinit var binding: ActivitySubstituteIntoBinding
    /**
     * Set only from a popup pick in searchUser. It stays null until the first pick, and the
     * substitute click guards against that null.
     */
    private var selectedUser: UserInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true)
            .statusBarColor(R.color.paletteWhite).navigationBarColor(R.color.paletteWhite)
            .fitsSystemWindows(true).init()
        viewModel = ViewModelProviders.of(this).get(SubstituteIntoViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_substitute_into)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // Runs once at start and again after every substitute or revert, so the name header and
        // watermark follow whichever account is now active.
        addWaterMark()
        // A saved original id above zero means the session is already substituted, so only the
        // revert button is offered. Zero or -1 shows the search-and-substitute panel instead.
        if (ServerRepository.getOriginalUserIdSetting().get() > 0L) {
            binding.vSubstitute.visibility = View.GONE
            binding.btnRevert.visibility = View.VISIBLE
        } else {
            binding.vSubstitute.visibility = View.VISIBLE
            binding.btnRevert.visibility = View.GONE
        }
        binding.btnSearch.setOnClickListener {
            searchUser()
        }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchUser()
            }
            false
        }
        binding.btnSubstitute.setOnClickListener {
            if (selectedUser == null) {
                CommondriverAppManager.showToast("请搜索并选择要代入的账号")
                return@setOnClickListener
            }
            // The id of the account to act as is sent. The observer runs once per emitted result.
            viewModel.substitute(selectedUser!!.id)
                .observe(this@SubstituteIntoActivity, Observer {
                    CommondriverAppManager.clearCookies()//清除cookies
                    CommondriverAppManager.showToast("代入成功")
                    addWaterMark()
                    // The original id from the response is saved so that revert can send it back,
                    // and so the screen reopens in revert mode.
                    ServerRepository.getOriginalUserIdSetting().set(it.originalUserId!!)
                    binding.vSubstitute.visibility = View.GONE
                    binding.etSearch.setText(null)
                    binding.btnRevert.visibility = View.VISIBLE
                })
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit, including the text written in by a popup pick, disables the button.
                // The pick sets the text first and re-enables the button afterwards, so its own
                // edit is undone in the right order.
                binding.btnSubstitute.isEnabled = false
            }
        })
        binding.btnRevert.setOnClickListener {
            // The stored original id is sent back. The setting is reset to -1 only after a result
            // arrives, which makes the panel visible again.
            viewModel.revert(ServerRepository.getOriginalUserIdSetting().get())
                .observe(this@SubstituteIntoActivity, Observer {
                    CommondriverAppManager.clearCookies()//清除cookies
                    CommondriverAppManager.showToast("恢复成功")
                    addWaterMark()
                    ServerRepository.getOriginalUserIdSetting().set(-1L)
                    binding.vSubstitute.visibility = View.VISIBLE
                    binding.btnRevert.visibility = View.GONE
                })
        }
    }

    private fun addWaterMark() {
        launch {
            val deferred = viewModel.loadCurrentUserInfo()
            // The same deferred is awaited several times. Every await returns its one result, so
            // user info is loaded once. A null result shows as "null-null".
            binding.tvCurrentName.text = "${deferred.await()?.userName}-${deferred.await()?.orgName}"
            deferred.await()?.loginName?.let {
                // only the part of the login name before the first "-" goes into the watermark
                val loginName =
                    if (it.contains("-")) it.substring(0, it.indexOf("-")) else it
                // For example, login name "ab-12" with user name "X" gives the watermark text
                // "abX".
                WatermarkHelper.getInstance()
                    .addWatermark(this@SubstituteIntoActivity, "$loginName${deferred.await()?.userName}")
            }
        }
    }

    /**
     * Searches by trimmed keyword and shows the matches as a pick list anchored under the search
     * row.
     */
    private fun searchUser() {
        val keyword = binding.etSearch.text.toString().trim()
        if (keyword.isBlank()) {
            CommondriverAppManager.showToast("输入账号关键字")
            return
        }
        viewModel.searchWithOrg(keyword).observe(this@SubstituteIntoActivity, Observer {
            // Both a null list and an empty list give the not-found toast, and no popup is built.
            if (it == null || it.isEmpty()) {
                CommondriverAppManager.showToast("未找到相关用户")
                return@Observer
            }
            // Labels are built in the same order as the result list, so the clicked position
            // indexes straight back into it.
            val names = ArrayList<String>()
            it.forEach {
                names.add("${it.userName}-${it.orgName}")
            }
            val popupWindow = ListPopupWindow(this@SubstituteIntoActivity)
            val adapter =
                ArrayAdapter<String>(this, R.layout.item_singal_text, R.id.tv, names)
            popupWindow.setAdapter(adapter)
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            popupWindow.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Indexes the captured result list, not the label list, so the full UserInfo
                    // (including its id) is kept.
                    selectedUser = it[position]
                    binding.etSearch.setText(
                        StringBuilder().append(selectedUser?.userName).append("-")
                            .append(selectedUser?.orgName).toString()
                    )
                    // Moves the cursor to the end of the newly written text.
                    binding.etSearch.setSelection(binding.etSearch.text.length)
                    binding.btnSubstitute.isEnabled = true
                    popupWindow.dismiss()
                }
            })
            // The width is fixed in dp and converted to pixels, so it does not depend on the
            // anchor's width.
            popupWindow.setWidth(260f.dpToPx())
            popupWindow.setDropDownGravity(Gravity.LEFT)
            val anchor = findViewById<LinearLayout>(R.id.llSearch)
            popupWindow.setAnchorView(anchor)
            popupWindow.show()

        })
    }
}
