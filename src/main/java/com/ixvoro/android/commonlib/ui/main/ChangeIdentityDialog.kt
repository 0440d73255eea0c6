/*
 * Shows a bottom-anchored dialog for switching between the user's identities on a wheel picker,
 * and for taking on ("substituting") another account found by search or reverting from it.
 * observeUsers fills userList from the view model and then loads the current user to find its
 * index, which sets both checkedIndex and the wheel position. Confirm compares the wheel position
 * with checkedIndex before calling changeIdentity. The search path fills a separate recycler
 * adapter whose checked flag picks the substitution target. Substitute and revert store or reset
 * the original-user-id setting, clear cookies, reload users and close.
 */
package com.ixvoro.android.commonlib.ui.main

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.databinding.DialogChangeIdentityBinding
import com.ixvoro.android.commonlib.databinding.ItemSingalTextBinding
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.hsint.core.domain.model.UserInfo
import com.ixvoro.android.kit.view.BestBindingFragment
import com.ixvoro.android.kit.view.adapter.BindingAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.contrarywind.adapter.WheelAdapter


class ChangeIdentityDialog : BestBindingFragment<DialogChangeIdentityBinding>() {
    /**
     * 标记是否切换过身份
     */
    private var substituted = false
    /**
     * 标记是否显示代入布局
     */
    private var substituteAllowed: Boolean? = null
    /**
     * 用户列表
     */
    private val userList: MutableList<UserInfo> = mutableListOf()
    /**
     * 当前选中的用户
     */
    private var checkedIndex: Int = -1

    private lateinit var viewModel: ChangeIdentityViewModel

    /**
     * Holds the search results for substitution and keeps at most one item flagged as checked.
     */
    private val userAdapter = object : BindingAdapter<ItemSingalTextBinding, UserInfo>(R.layout.item_singal_text) {
        override fun onBindItem(binding: ItemSingalTextBinding, position: Int) {
            val user = getItem(position)
            binding.tv.text = "${user.userName}-${user.orgName}"
            if (user.checked == true) {
                binding.ivState.setBackgroundResource(R.drawable.ic_xuanzhong)
            } else {
                binding.ivState.setBackgroundResource(R.drawable.ic_weixuanzhong)
            }
        }

        override fun onItemClick(binding: ItemSingalTextBinding, position: Int) {
            super.onItemClick(binding, position)
            val item = getItem(position)
            // 复原选中状态
            items.forEach { it.checked = false }
            item.checked = true
            notifyDataSetChanged()
            // Copies the chosen "name-org" label into the search box and puts the cursor after its
            // last character.
            this@ChangeIdentityDialog.binding.etSearch.setText("${item.userName}-${item.orgName}")
            this@ChangeIdentityDialog.binding.etSearch.setSelection(this@ChangeIdentityDialog.binding.etSearch.text.length)
        }
    }

    /**
     * Reads userList on every call instead of copying it, so refilling the list and reassigning
     * the adapter shows the new entries. For example, item 0 is rendered as "userName-orgName".
     */
    private val wheelAdapter: WheelAdapter<String> by lazy {
        object : WheelAdapter<String> {
            override fun getItemsCount(): Int = userList.size

            override fun getItem(index: Int): String = "${userList[index].userName}-${userList[index].orgName}"
        }
    }

    /**
     * A blank or whitespace-only keyword shows a toast and runs no search; otherwise the results
     * replace the recycler items.
     */
    private fun searchUsers() {
        val keyword = binding.etSearch.text.toString().trim()
        if (keyword.isBlank()) {
            CommondriverAppManager.showToast("输入账号关键字")
            return
        }
        viewModel.searchWithOrg(keyword)
            .observe(this, Observer {
                userAdapter.replaceItems(it)
            })
    }

    private fun observeUsers() {
        viewModel.loadAllUserInfo()
            .observe(this, Observer {
                userList.clear()
                userList.addAll(it)
                // The current user is loaded only after the list arrives, so the index match runs
                // against the filled userList.
                viewModel.loadUserInfo()
                    .observe(this, Observer {  user ->
                        userList.forEachIndexed { index, item ->
                            // 用于获取默认项
                            if (user != null && user.id == item.id) {
                                checkedIndex = index
                            }
                        }
                        // Reassigned on every load so the wheel redraws from the refreshed
                        // userList.
                        binding.wheelview.adapter = wheelAdapter
                        // 选中当前身份
                        binding.wheelview.currentItem = checkedIndex
                    })
            })
    }

    override fun onViewReady() {
        binding.wheelview.apply {
            setCyclic(false)
            setDividerColor(Color.parseColor("#D1D1D1"))
            setTextSize(18f)
            setTextColorCenter(ContextCompat.getColor(context, R.color.c_474747))
            setTextColorOut(ContextCompat.getColor(context, R.color.c_999999))
            setItemsVisibleCount(7)
            setLineSpacingMultiplier(2.6f)
        }
        observeUsers()
        binding.closeIcon.setOnClickListener { close() }
        binding.confirmButton.setOnClickListener {
            // Example: wheel at 0, checkedIndex 0 and substituted true closes the dialog; with
            // substituted false the toast below is shown instead.
            if (substituted && binding.wheelview.currentItem == checkedIndex) {
                close()
                return@setOnClickListener
            }
            // 判断是否切换到非当前账号
            if (binding.wheelview.currentItem == checkedIndex) {
                CommondriverAppManager.showToast("不可切换为当前账户，请切换其他账户")
                return@setOnClickListener
            }
            // Example: wheel at 2 with checkedIndex 0 sends userList[2].id. On success, true is
            // posted under identityChangedKey so listeners can reload.
            viewModel.changeIdentity(userList[binding.wheelview.currentItem].id)
                .observe(this, Observer {
                    LiveEventBus.get<Boolean>(MainActivity.identityChangedKey).post(true)
                    close()
                })
        }
        if (substituteAllowed == true) {
            // 代入按钮
            if (ServerRepository.getOriginalUserIdSetting().get() > 0) {
                binding.vSubstitute.visibility = View.GONE
                binding.btnRevert.visibility = View.VISIBLE
            } else {
                binding.vSubstitute.visibility = View.VISIBLE
                binding.btnRevert.visibility = View.GONE
            }
        }
        // 代入选择框
        setupRecyclerView(binding.recyclerView)
        binding.recyclerView.adapter = userAdapter
        binding.searchIcon.setOnClickListener { searchUsers() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> searchUsers()
                else -> {
                }
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs after a search.
            return@setOnEditorActionListener false
        }
        binding.substituteButton.setOnClickListener {
            val user = userAdapter.items.lastOrNull {
                it.checked == true
            }
            if (user == null) {
                CommondriverAppManager.showToast("请搜索并选择要代入的账号")
                return@setOnClickListener
            }
            viewModel.substitute(user.id)
                .observe(this, Observer {
                    // 清除cookie
                    CommondriverAppManager.clearCookies()
                    substituted = true
                    // 刷新对话框
                    ServerRepository.getOriginalUserIdSetting().set(it.originalUserId!!)
                    observeUsers()
                    userAdapter.replaceItems(null)
                    binding.vSubstitute.visibility = View.GONE
                    binding.etSearch.setText(null)
                    binding.btnRevert.visibility = View.VISIBLE
                    close()
                })
        }
        // 还原按钮
        binding.btnRevert.setOnClickListener {
            // Sends the stored original user id to switch back from the substituted account.
            viewModel.revert(ServerRepository.getOriginalUserIdSetting().get())
                .observe(this, Observer {
                    // 清除cookie
                    CommondriverAppManager.clearCookies()
                    substituted = true
                    // 刷新对话框
                    observeUsers()
                    // -1 marks "no substitution", which fails the greater-than-zero check in
                    // onViewReady.
                    ServerRepository.getOriginalUserIdSetting().set(-1)
                    binding.vSubstitute.visibility = View.VISIBLE
                    binding.btnRevert.visibility = View.GONE
                    close()
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.dialog_change_identity)
        // Created here so that it exists before onViewReady calls observeUsers.
        viewModel = ViewModelProviders.of(this).get(ChangeIdentityViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Pins the window to the bottom at full width and 60% of screen height (a 2000 px screen
        // gives 1200 px). It also hides the navigation bar and adds a listener that hides it again
        // after any visibility change.
        dialog?.apply {
            window?.apply {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                window!!.decorView.setOnSystemUiVisibilityChangeListener(FullscreenUiListener(window!!, this@ChangeIdentityDialog))

                attributes = attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = (resources.displayMetrics.heightPixels * 0.6).toInt()
                }
            }
        }
    }
}
