/*
 * Builds the message centre: one row per message type, with a tap opening that type's own list
 * screen. onCreate styles the system bars, wires the toolbar and the list to the adapter below,
 * and starts the watermark. Each onResume asks MessageViewModel for the centre info and swaps the
 * whole list in, so the rows follow the server after a list screen closes. The watermark runs in a
 * coroutine next to this, awaiting the current user from the same view model.
 */
package com.ixvoro.android.commonlib.ui.message

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.databinding.ActivityMessageBinding
import com.ixvoro.android.commonlib.databinding.ActivityMessageCenterBinding
import com.ixvoro.android.commonlib.ui.question.QuestionListActivity
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.commonlib.util.formatDate
import com.ixvoro.android.hsint.core.domain.model.message.MessageCenterInfo
import com.ixvoro.android.kit.view.adapter.BindingAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

/**
 * 消息中心：每种消息一行，显示最新内容、时间和未读状态，点击进入该类消息列表
 */
class MessageActivity : BaseActivity() {

    private lateinit var binding: ActivityMessageBinding
    private lateinit var viewModel: MessageViewModel

    /**
     * Bound to activity_message_center rows; the item type is the server's MessageCenterInfo, one
     * per message type.
     */
    private val adapter =
        object : BindingAdapter<ActivityMessageCenterBinding, MessageCenterInfo>(R.layout.activity_message_center) {
            override fun onBindItem(binding: ActivityMessageCenterBinding, position: Int) {
                val item = getItem(position)
                binding.tvType.text = item.messageType?.value
                binding.tvContent.text = item.content
                // formatDate turns the item's created time into the row's time text.
                binding.tvTime.text = item.createdTime.formatDate()
                // Only a type the server reports as not yet viewed shows the unread dot.
                binding.ivUnread.visibility = if (item.viewed == false) View.VISIBLE else View.GONE
            }

            override fun onItemClick(binding: ActivityMessageCenterBinding, position: Int) {
                super.onItemClick(binding, position)
                // Dispatch is by message type only, so every row of one type opens the same
                // screen. A null type, or a type not named here, falls to the empty branch and the
                // tap does nothing beyond the base handling.
                when (getItem(position).messageType) {
                    MessageCenterInfo.MessageType.INQUIRY -> QuestionListActivity.start(this@MessageActivity)
                    MessageCenterInfo.MessageType.NORMAL -> MessageListActivity.start(this@MessageActivity)
                    MessageCenterInfo.MessageType.TASK -> TaskManageActivity.start(this@MessageActivity)
                    else -> {
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up before setContentView, so the white bars with dark icons and fitsSystemWindows
        // apply to the layout as it is first laid out.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.paletteWhite)
            .navigationBarColor(R.color.paletteWhite)
            .fitsSystemWindows(true)
            .init()
        // Taken from the activity's ViewModel store, so the same instance survives a rotation and
        // is shared by onResume and addWaterMark.
        viewModel = ViewModelProviders.of(this).get(MessageViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_message)
        setSupportActionBar(binding.toolbar)
        // The action bar was set on the line above, so the non-null assertion holds here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        addWaterMark()
    }

    override fun onResume() {
        super.onResume()
        // Loaded each time the screen shows, so a type read in its list is no longer unread on
        // return.
        viewModel.getMessageCenterInfo().observe(this, Observer {
            // replaceItems swaps the full list rather than merging, so types the server no longer
            // returns disappear.
            adapter.replaceItems(it.data)
            // Checked after the replace, so an empty answer shows the empty view and any other
            // answer hides it.
            binding.emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        })
    }

    /**
     * 添加水印
     */
    private fun addWaterMark() {
        // Runs off the main path of onCreate, so the list shows without waiting for the user
        // lookup.
        launch {
            val userInfo = viewModel.loadCurrentUserInfo()
            // A null user or a null loginName skips the watermark. For loginName "abc-01" the
            // account becomes "abc", and the mark reads "abc" followed by the user name.
            userInfo.await()?.loginName?.let {
                // 登录名只取“-”之前的部分
                val account = if (it.contains("-")) it.substring(0, it.indexOf("-")) else it
                WatermarkHelper.getInstance()
                    .addWatermark(this@MessageActivity, account + userInfo.await()?.userName)
            }
        }
    }
}
