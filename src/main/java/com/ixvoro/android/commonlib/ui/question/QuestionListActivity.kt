/*
 * Shows the user's questions as a paged list that can be refreshed, where each row lists every
 * addressed user as replied (with the first reply) or not yet replied. onCreate sets up the bars,
 * ViewModel, binding and toolbar, then setupViews wires the list, listeners and observers, and
 * addWaterMark overlays the user's identity. The page field is shared: refresh, the bus event and
 * onNewIntent reset it to 1, load-more increments it, and the questionList observer reads it to
 * decide between replacing and appending rows. Rows read viewModel.userInfo when bound, so a
 * change to it rebinds every row.
 */
package com.ixvoro.android.commonlib.ui.question

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.base.BaseQuickAdapter
import com.ixvoro.android.commonlib.base.BaseViewHolder
import com.ixvoro.android.commonlib.databinding.FragmentQuestionListBinding
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.commonlib.util.formatDate
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo
import com.ixvoro.android.hsint.core.domain.model.question.ReplayUserInfo
import com.ixvoro.android.hsint.core.domain.model.question.getDisplayName
import com.ixvoro.android.hsint.core.domain.model.question.isUnread
import com.ixvoro.android.hsint.device.util.dpToPx
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

class QuestionListActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, QuestionListActivity::class.java)
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // makes Android throw, so the flag is added only in that case.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * One-based number of the page last requested. The observer reads it when the response
     * arrives, not when the request is made.
     */
    private var page = 1

    private lateinit var viewModel: QuestionListViewModel
    private lateinit var binding: FragmentQuestionListBinding

    /**
     * convert reads viewModel only at bind time, and binding starts only after setupViews attaches
     * the adapter, which is after onCreate has assigned the lateinit field.
     */
    private val adapter =
        object : BaseQuickAdapter<QuestionInfo, BaseViewHolder>(CommondriverAppManager.getApp(), R.layout.item_question) {
            override fun convert(holder: BaseViewHolder, position: Int) {
                val itemView = holder.itemView
                getItem(position)?.apply {
                    val tvTitle = itemView.findViewById<TextView>(R.id.tvQuestionTitle)
                    val tvContent = itemView.findViewById<TextView>(R.id.tvQuestionContent)
                    val llReplay = itemView.findViewById<LinearLayout>(R.id.llReplay)
                    val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)

                    // Holders are recycled, so reply lines added for an earlier item must be
                    // cleared, or they would pile up under this one.
                    llReplay.removeAllViews()
                    tvContent.text = "“$content”"
                    // With orgName "A" and topic "B" the group is "【A-B】". Only orgName gives
                    // "【A】", only topic gives "【B】", and both null give no group text.
                    val group = when {
                        orgName != null && topic != null -> "【${orgName}-${topic}】"
                        orgName == null && topic == null -> ""
                        topic == null -> "【${orgName}】"
                        else -> "【${topic}】"
                    }
                    tvTitle.text =
                        "${adviceTime.formatDate()}  ${getDisplayName(viewModel.userInfo.value?.loginName)}发起的${group}询问"
                    tvStatus.text = status?.value

                    // Replied users are added at once, in list order. Users who are unread or have
                    // no replies are held back and appended after them, so every unanswered line
                    // sits at the bottom of the row.
                    val unreadUsers = mutableListOf<ReplayUserInfo>()
                    adviceUserRespDtoList?.forEach { user ->
                        if (user.isUnread() || user.adviceReplyDtoList.isNullOrEmpty()) {
                            unreadUsers.add(user)
                        } else {
                            // 已回复的用户显示其第一条回复
                            val textView = TextView(itemView.context).apply {
                                isSingleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                                setTextColor(ContextCompat.getColor(itemView.context, R.color.c_999999))
                                compoundDrawablePadding = 5f.dpToPx()

                                // This branch runs only when adviceReplyDtoList is non-empty, so
                                // index 0 exists.
                                val firstReply = user.adviceReplyDtoList!![0]

                                text =
                                    "${firstReply.getDisplayName(viewModel.userInfo.value?.loginName)} ${firstReply.replyTime.formatDate()} 已回复：“${firstReply.replyContent}”"
                                val drawable = itemView.resources.getDrawable(R.drawable.ic_xuanzhong_gray)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(drawable, null, null, null)
                            }
                            // -2 is WRAP_CONTENT for width and height. Each line gets a 5dp top
                            // margin to space it from the one above.
                            llReplay.addView(textView, LinearLayout.LayoutParams(-2, -2).apply {
                                setMargins(0, 5f.dpToPx(), 0, 0)
                            })
                        }
                    }
                    // Each held-back user gets one line marked with the unselected icon instead of
                    // a reply.
                    unreadUsers.forEach {
                        val textView = TextView(itemView.context).apply {
                            isSingleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            setTextColor(ContextCompat.getColor(itemView.context, R.color.c_999999))
                            compoundDrawablePadding = 5f.dpToPx()
                            text = "${it.getDisplayName(viewModel.userInfo.value?.loginName)} 未回复"
                            val drawable = itemView.resources.getDrawable(R.drawable.ic_weixuanzhong_gray)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(drawable, null, null, null)
                        }
                        llReplay.addView(textView, LinearLayout.LayoutParams(-2, -2).apply {
                            setMargins(0, 5f.dpToPx(), 0, 0)
                        })
                    }

                }
            }
        }

    private fun addWaterMark() {
        launch {
            val userInfo = viewModel.loadUserInfoAsync()
            // No watermark is added when the user info or its loginName is null.
            userInfo.await()?.loginName?.apply {
                var userNo = this
                // 登录名只取“-”之前的部分
                if (userNo.contains("-")) {
                    // For example, a loginName of "1234-ab" keeps "1234", which is then joined
                    // directly with userName. A name with no "-" is used whole.
                    userNo = userNo.substring(0, userNo.indexOf("-"))
                }
                WatermarkHelper.getInstance().addWatermark(this@QuestionListActivity, "${userNo}${userInfo.await()?.userName}")
            }
        }
    }

    private fun setupViews() {
        // The first load passes true, as do the bus event and onNewIntent. Pull-to-refresh and
        // load-more call the one-argument form.
        viewModel.loadQuestionList(page, true)
        viewModel.loadCurrentUserInfo()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting page before the request makes the observer replace the list instead of
                // appending to it.
                page = 1
                viewModel.loadQuestionList(page)
            }

        })
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // page is raised before the request, so the response, seen with page above 1, is
                // appended.
                page++
                viewModel.loadQuestionList(page)
            }

        }, binding.recyclerView)
        viewModel.questionList.observe(this, Observer {
            val list = it.data
            // Stops the pull-to-refresh spinner on every response, whichever request caused it.
            binding.refreshLayout.isRefreshing = false
            // dataSize from the response is passed to the adapter before the rows are changed.
            adapter.setMaxCount(it.dataSize)
            if (page == 1) {
                adapter.setNewData(list)
            } else {
                adapter.addData(list)
            }
            // Checked after the update, so the empty view reflects the combined list, not only the
            // latest page.
            binding.emptyView.visibility = if (adapter.itemCount == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })
        // Only a true value on the bus key triggers a reload from page 1. False or null is
        // ignored.
        LiveEventBus.get(MainActivity.refreshMessageKey, Boolean::class.java).observe(this, Observer {
            if (it == true) {
                page = 1
                viewModel.loadQuestionList(page, true)
            }
        })
        binding.startQuestion.setOnClickListener { StartQuestionActivity.start(this) }
        // The start button is shown only when the permission list contains adviceKey. A null
        // list hides it. Rows already bound are redrawn, since they name the current user "我".
        viewModel.userInfo.observe(this, Observer {
            adapter.notifyDataSetChanged()
            binding.startQuestion.visibility =
                if (it.permissions?.contains(MainActivity.adviceKey) == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(holder: BaseViewHolder, position: Int) {
                // Opens the detail screen for the clicked question's id. The !! operators throw if
                // the item or its id is null.
                QuestionDetailActivity.start(this@QuestionListActivity, adapter.getItem(position)!!.id!!)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true)
            .statusBarColor(R.color.paletteWhite).navigationBarColor(R.color.paletteWhite)
            .fitsSystemWindows(true).init()
        // viewModel must be set before setupViews and addWaterMark, since both use it at once.
        viewModel = ViewModelProviders.of(this).get(QuestionListViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_question_list)
        setSupportActionBar(binding.toolbar)
        // supportActionBar is non-null only after setSupportActionBar, so the call order matters
        // here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        setupViews()
        addWaterMark()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When this existing instance is handed a new intent, the list reloads from page 1 with
        // the same flag as the first load.
        page = 1
        viewModel.loadQuestionList(page, true)
    }
}
