/*
 * Shows a paged, pull-to-refresh message list and overlays a watermark built from the current
 * user's login and user names. The Activity asks MessageListViewModel for one page at a time, and
 * every result comes back through the messages LiveData. pageNumber is the state they share:
 * refresh and a new intent reset it to 1, load-more increments it, and the observer reads it to
 * decide whether to replace or append the adapter's rows. MessageAdapter turns each MessageInfo
 * into a row, building a title from userInfo and relationMsg and a span-styled list of related
 * users.
 */
package com.ixvoro.android.commonlib.ui.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.base.BaseQuickAdapter
import com.ixvoro.android.commonlib.base.BaseViewHolder
import com.ixvoro.android.commonlib.databinding.ActivityMessageListBinding
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.hsint.core.domain.model.ListInfo
import com.ixvoro.android.hsint.core.domain.model.MessageInfo
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

/**
 * 消息列表页
 */
class MessageListActivity : BaseActivity() {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires a
     * new task to start an Activity from a non-Activity context.
     */
    companion object Starter {
        fun start(context: Context) {
            val starter = Intent(context, MessageListActivity::class.java)
            if (context !is Activity) starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    private val adapter = MessageAdapter(CommondriverAppManager.getApp(), R.layout.item_message)
    /**
     * This is the page being requested, starting at 1. The messages observer treats 1 as a fresh
     * list and any higher value as a page to append.
     */
    private var pageNumber = 1
    private lateinit var binding: ActivityMessageListBinding
    private lateinit var viewModel: MessageListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.paletteWhite)
            .navigationBarColor(R.color.paletteWhite)
            .fitsSystemWindows(true)
            .init()
        viewModel = ViewModelProviders.of(this).get(MessageListViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_message_list)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        addWaterMark()

        // Only this first load and onNewIntent show the progress dialog; refresh and load-more use
        // the default false. The observer is registered further down, but LiveData hands its
        // latest value to an observer once it becomes active, so a result that arrives early is
        // not lost.
        viewModel.loadMessageList(pageNumber, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            pageNumber = 1
            viewModel.loadMessageList(pageNumber)
        }
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // It is incremented before the request so that the observer, seeing a value above
                // 1, appends the returned rows. For example, after page 1, reaching the end of the
                // list requests page 2.
                pageNumber++
                viewModel.loadMessageList(pageNumber)
            }
        }, binding.recyclerView)
        viewModel.messages.observe(this, Observer {
            val data = it.data
            // Stops the pull-to-refresh spinner for every result, whichever path started the load.
            binding.refreshLayout.isRefreshing = false
            adapter.setMaxCount(it.dataSize)
            // Page 1 replaces all rows, so a refresh or new intent drops stale items; later pages
            // are added after the existing ones.
            if (pageNumber == 1) adapter.setNewData(data) else adapter.addData(data)
            // Checked after the data change, so the empty view appears only when the adapter holds
            // no rows at all, not when a later page comes back empty.
            binding.emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Re-entering the running Activity with a new intent restarts from page 1 with the
        // progress dialog, and the observer then replaces the old rows.
        pageNumber = 1
        viewModel.loadMessageList(pageNumber, true)
    }

    /**
     * 添加水印,需要对login_name进行截取
     */
    private fun addWaterMark() {
        launch {
            val userInfo = viewModel.loadCurrentUserInfo()
            var loginName: String? = userInfo.await()?.loginName
            // A null login name adds no watermark. Otherwise only the part before the first hyphen
            // is kept: "abc-01" becomes "abc", and a name without a hyphen is used whole.
            loginName?.run {
                if (this.contains("-")) {
                    loginName = this.substring(0, this.indexOf("-"))
                }
                // The label is the trimmed login name followed by userName with no separator.
                // Awaiting the same Deferred a second time returns its already computed result.
                WatermarkHelper.getInstance()
                    .addWatermark(
                        this@MessageListActivity,
                        loginName + (userInfo.await()?.userName)
                    )
            }
        }
    }

    override fun onBackPressed() {
        // The Activity finishes and true is posted on MainActivity.notifyKey. The toolbar
        // up arrow also routes here.
        finish()
        LiveEventBus.get<Boolean>(MainActivity.notifyKey).post(true)
    }

    class MessageAdapter(ctx: Context, layoutResId: Int) :
        BaseQuickAdapter<MessageInfo, BaseViewHolder>(ctx, layoutResId) {

        override fun convert(holder: BaseViewHolder, position: Int) {
            val itemView = holder.itemView
            // Positions without an item leave the row untouched.
            val messageInfo = getItem(position) ?: return

            val tvMessageTitle = itemView.findViewById<TextView>(R.id.tvMessageTitle)
            val tvMessageCopy = itemView.findViewById<TextView>(R.id.tvMessageCopy)
            val tvMessageCopyInfo = itemView.findViewById<TextView>(R.id.tvMessageCopyInfo)
            val ivType = itemView.findViewById<ImageView>(R.id.ivType)
            val tvMessage = itemView.findViewById<TextView>(R.id.tvMessage)
            val tvMessageDetail = itemView.findViewById<TextView>(R.id.tvMessageDetail)
            val tvMessageDate = itemView.findViewById<TextView>(R.id.tvMessageDate)

            // Every visible field is set or hidden on each bind, so a recycled row shows nothing
            // from the previous item.
            if (messageInfo.title != null) {
                tvMessageDetail.text = messageInfo.title
                tvMessageDetail.visibility = View.VISIBLE
            } else tvMessageDetail.visibility = View.GONE
            tvMessageDate.text = messageInfo.sendTime
            tvMessage.text = messageInfo.content
            when (messageInfo.type) {
                MessageInfo.MessageType.GOOD -> ivType.setImageResource(R.drawable.ic_zan)
                MessageInfo.MessageType.BAD -> ivType.setImageResource(R.drawable.ic_cai)
                else -> {
                    // Types other than GOOD and BAD clear the icon so a recycled row keeps no
                    // earlier image.
                    ivType.setImageDrawable(null)
                }
            }
            // A non-null relationMsg always splits into at least one part. For "a b c" the title
            // becomes userInfo plus " a", tvMessageCopy shows "b", and parts after the second are
            // not displayed.
            val relationMsgList = messageInfo.relationMsg?.split(" ")
            // Without relationMsg the title is userInfo alone.
            if (relationMsgList == null) {
                tvMessageTitle.text = messageInfo.userInfo
                tvMessageCopy.visibility = View.GONE
                tvMessageCopyInfo.visibility = View.GONE
            }
            if (relationMsgList != null) {
                if (relationMsgList.size == 1) {
                    tvMessageTitle.text = "${messageInfo.userInfo} ${relationMsgList[0]}"
                    tvMessageCopy.visibility = View.GONE
                    tvMessageCopyInfo.visibility = View.GONE
                } else if (relationMsgList.size > 1) {
                    tvMessageTitle.text = "${messageInfo.userInfo} ${relationMsgList[0]}"
                    tvMessageCopy.visibility = View.VISIBLE
                    tvMessageCopyInfo.visibility = View.VISIBLE
                    tvMessageCopy.text = relationMsgList[1]

                    // Cleared first because the loop below sets the text only when
                    // relationUserInfos has entries.
                    tvMessageCopyInfo.text = null
                    var builder = SpannableStringBuilder()
                    // Each entry is read as two space-separated parts, and entries with any other
                    // count are skipped. For "x y", "xy" is appended, and both spans cover "y",
                    // located by subtracting its length from the builder's new length.
                    messageInfo.relationUserInfos?.forEachIndexed { index, element ->
                        val relationInfoList =
                            element.split(" ")
                        if (relationInfoList.size == 2) {
                            builder.append(relationInfoList[0])
                            builder = builder.append(relationInfoList[1])
                            builder.setSpan(
                                UnderlineSpan(),
                                builder.length - relationInfoList[1].length,
                                builder.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            builder.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.c_link
                                    )
                                ),
                                builder.length - relationInfoList[1].length,
                                builder.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // A full-width comma follows every entry except the one at the last
                            // index.
                            if (index != (messageInfo.relationUserInfos?.size
                                    ?: 0) - 1
                            ) {
                                builder.append("，")
                            }
                        }
                        tvMessageCopyInfo.text = builder
                    }
                }
            }
        }
    }
}
