/*
 * Shows a paged list of task messages and opens task pages in a web view with a sign-on ticket
 * appended. The activity keeps the current page number. Pull-to-refresh, onNewIntent and a
 * LiveEventBus refresh event reset it to 1, and scrolling to the end increments it. The
 * taskMessages observer reads it to decide whether to replace or append the adapter's data. Each
 * link wraps an encoded callback page inside a nested_share request, and a ticket from
 * TaskManageViewModel is added before WebViewActivity starts. A watermark built from the user's
 * login name and user name is added to the screen.
 */
package com.ixvoro.android.commonlib.ui.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.base.BaseQuickAdapter
import com.ixvoro.android.commonlib.base.BaseViewHolder
import com.ixvoro.android.commonlib.databinding.ActivityTaskManageBinding
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.ui.webview.WebFragment
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.commonlib.util.formatDate
import com.ixvoro.android.hsint.core.domain.model.message.TaskMessageInfo
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import java.net.URLEncoder
import kotlinx.coroutines.launch

class TaskManageActivity : BaseActivity(){

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TaskManageActivity::class.java)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context, such as the application,
                // requires a new task, or startActivity throws.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: TaskManageViewModel
    private lateinit var binding: ActivityTaskManageBinding
    /**
     * This is the one-based page of the latest load request, and it must be set before
     * loadTaskMessages so the observer chooses replace or append correctly.
     */
    private var pageIndex = 1
    private var adapter: BaseQuickAdapter<TaskMessageInfo, BaseViewHolder> =
        TaskManageAdapter(CommondriverAppManager.getApp(), R.layout.item_task)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.paletteWhite)
            .navigationBarColor(R.color.paletteWhite)
            .fitsSystemWindows(true)
            .init()
        viewModel = ViewModelProviders.of(this).get(TaskManageViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_task_manage)
        setSupportActionBar(binding.toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // initViews uses viewModel and binding, so it must run after both are assigned above.
        initViews()
        addWaterMark()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the activity receives a new intent, it reloads from the first page with the same
        // flag as the initial load.
        pageIndex = 1
        viewModel.loadTaskMessages( pageIndex,true)
    }


    /**
     * 添加水印
     */
    private fun addWaterMark() {

        // Runs in the activity's coroutine scope, so the Deferred can be awaited without blocking
        // the main thread.
        launch {
            val userInfo = viewModel.loadUserInfo()
            // If the user info or its loginName is null, no watermark is added.
            val loginName = userInfo.await()?.loginName

            loginName?.let {

                // 去掉登录名中 "-" 及其之后的部分
                val account = if (it.contains("-")) {
                    it.substring(0, it.indexOf("-"))
                } else {
                    it
                }

                // For example, loginName "abc-01" with userName "user1" gives "abcuser1". The
                // second await returns the already completed result rather than loading again.
                WatermarkHelper.getInstance()
                    .addWatermark(this@TaskManageActivity, account + userInfo.await()?.userName)
            }
        }
    }

    private fun initViews() {
        // The result of this first load arrives through the taskMessages observer registered
        // below.
        viewModel.loadTaskMessages( pageIndex ,true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            pageIndex = 1
            // Refreshing resets to the first page so the observer replaces the list instead of
            // appending.
            viewModel.loadTaskMessages( pageIndex)
        }
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.OnLoadMoreListener{
            override fun onLoadMore() {
                // The page is incremented before the request, so the observer appends the result.
                pageIndex++
                viewModel.loadTaskMessages( pageIndex)
            }
        }, binding.recyclerView)

        viewModel.taskMessages.observe(this, Observer {
            val taskMessages = it.data
            // The refresh spinner is stopped for every result, whichever page it belongs to.
            binding.refreshLayout.isRefreshing = false
            adapter.setMaxCount(it.dataSize)
            // For example, after page 3 has loaded, a pull-to-refresh sets pageIndex to 1, so the
            // next result replaces all rows.
            if (pageIndex == 1) {
                adapter.setNewData(taskMessages)
            } else {
                adapter.addData(taskMessages)
            }
            // The empty view is checked after the update and shows only when the adapter has no
            // items.
            binding.emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        })

        LiveEventBus.get(MainActivity.refreshMessageKey, Boolean::class.java).observe(this, Observer {
            // Only a true event reloads, and the observation ends with this activity's lifecycle.
            if (it == true) {
                pageIndex = 1
                viewModel.loadTaskMessages(pageIndex,true)
            }
        })

        binding.myTaskText.setOnClickListener {
            // The callback page is URL-encoded so its own "?" and "=" stay inside the service
            // parameter.
            val url = getSsoUrl() + "nested_share?" +
                    "service=" + URLEncoder.encode(getCallbackUrl() + "/resources/task/myTasks.html") +
                    "&lang=zh-CN&clientType=nested_web&generateTicket=true"
            openWebView(url, "我的任务")
        }

        binding.taskBoardText.setOnClickListener {
            val url = getSsoUrl() + "nested_share?" +
                    "service=" + URLEncoder.encode(getCallbackUrl() + "/resources/task/taskBoard.html") +
                    "&lang=zh-CN&clientType=nested_web&generateTicket=true"
            openWebView(url, "任务看板")
        }

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(holder: BaseViewHolder, position: Int) {
                val taskMessage = adapter.getItem(position)
                val taskId = taskMessage?.taskId
                // A null item or taskId does nothing, and the id is converted to Long for the
                // detail page's query.
                taskId?.let {
                    val url = getSsoUrl() + "nested_share?" +
                            "service=" + URLEncoder.encode(getCallbackUrl() + "/resources/task/taskDetail.html?id=${it.toLong()}") +
                            "&lang=zh-CN&clientType=nested_web&generateTicket=true"
                    openWebView(url, "任务明细")
                }
            }
        })
    }

    private fun openWebView(menuUrl: String, title: String) {
        // Every value emitted by the LiveData from loadSsoTicket starts a WebViewActivity for this
        // link, observed with this activity's lifecycle.
        viewModel.loadSsoTicket().observe(this, Observer {
            val intent = Intent(this, WebViewActivity::class.java)
            // 链接后拼接票据
            intent.putExtra(
                WebFragment.urlKey,
                menuUrl + "&TGC=" + it
            )
            intent.putExtra(WebFragment.titleKey, title)
            // The navigation bar colors are passed as hex strings.
            intent.putExtra(WebFragment.navColorKey, "#FFFFFF")
            intent.putExtra(WebFragment.navTextColorKey, "#262D33")
            CommondriverAppManager.startActivity(intent)
        })
    }

    private fun getSsoUrl(): String {
        return "https://sso.example/"
    }

    private fun getCallbackUrl(): String {
        return "https://portal.example/qy/open/ucp/callback?redirect="
    }

    class TaskManageAdapter(context: Context, layoutId: Int) :
        BaseQuickAdapter<TaskMessageInfo, BaseViewHolder>(context, layoutId) {

        /**
         * Fills a row with the item's formatted creation time and its content. A null item leaves
         * the row's views as they were.
         */
        override fun convert(holder: BaseViewHolder, position: Int) {
            val view = holder.itemView
            val item = getItem(position)
            if (item != null) {

                val dateTextView = view.findViewById<TextView>(R.id.tvDate)
                val contentTextView = view.findViewById<TextView>(R.id.tvContent)

                dateTextView.text = item.createdTime.formatDate()
                contentTextView.text = item.content
            }
        }
    }
}
