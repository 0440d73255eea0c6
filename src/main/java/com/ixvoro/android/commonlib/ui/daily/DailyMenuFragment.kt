/*
 * Shows one daily-report menu page as a paged, pull-to-refresh list and, for managed reports, a
 * filter bar. onViewCreated reads the menu, observes either the my-reports or the managed-reports
 * LiveData of a fragment-scoped MyDailyViewModel, and loads page 1. Refresh, load-more, search and
 * filter changes all set pageNumber and then call load. The shared observer replaces the list for
 * page 1 and appends otherwise, so pageNumber must still hold the requested page when the result
 * arrives.
 */
package com.ixvoro.android.commonlib.ui.daily

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseFragment
import com.ixvoro.android.commonlib.base.BaseQuickAdapter
import com.ixvoro.android.commonlib.base.BaseViewHolder
import com.ixvoro.android.commonlib.ui.webview.WebFragment
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity
import com.ixvoro.android.commonlib.util.formatDate
import com.ixvoro.android.hsint.core.domain.model.DailyListInfo
import com.ixvoro.android.hsint.core.domain.model.daily.AreaInfo
import com.ixvoro.android.hsint.core.domain.model.daily.MenuInfo
import org.joda.time.DateTime

/**
 * 日报菜单页：DailyListActivity 为每个菜单项建一页（参数 "menuInfo"）。
 * showMyData 为 true 时列出我的日报，否则列出管理的日报，可按区域、标签、今日已读和关键字筛选。
 * 点击一行用 buildReportUrl 拼出日报地址，在 WebViewActivity 中打开。
 */
class DailyMenuFragment : BaseFragment() {

    private lateinit var viewModel: MyDailyViewModel
    private lateinit var menuInfo: MenuInfo
    /**
     * Lazy because requireContext() throws before the fragment is attached; onViewCreated is the
     * first to touch it.
     */
    private val adapter by lazy { DailyAdapter(requireContext(), R.layout.item_daily) }
    /**
     * The page last requested; the observer reads it to choose between replacing and appending.
     */
    private var pageNumber = 1

    // 管理日报的筛选条件，null 表示不筛选
    private var companyId: Long? = null
    private var content: String? = null
    private var managerReadToday: Boolean? = null
    private var dataTags: List<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_daily_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is required: a missing bundle or key makes this line throw.
        menuInfo = requireArguments().getSerializable("menuInfo") as MenuInfo
        // Scoped to this fragment, so each menu page keeps its own view model and lists.
        viewModel = ViewModelProviders.of(this).get(MyDailyViewModel::class.java)
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val emptyView = view.findViewById<View>(R.id.emptyView)
        val tvReadInfo = view.findViewById<TextView>(R.id.tvDailyReadInfo)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Refresh reloads page 1 without the showLoading flag; the observer stops the swipe
        // spinner.
        refreshLayout.setOnRefreshListener {
            pageNumber = 1
            load(false)
        }
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // The next page is appended by the observer because pageNumber is now above 1.
                pageNumber++
                load(false)
            }
        }, recyclerView)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(holder: BaseViewHolder, position: Int) {
                adapter.getItem(position)?.let { openReport(it) }
            }
        })

        val observer = Observer<DailyListInfo<HashMap<String, Any?>?>?> { result ->
            refreshLayout.isRefreshing = false
            // A null result has already stopped the spinner but leaves the list as it was.
            if (result == null) return@Observer
            adapter.setMaxCount(result.dataSize)
            // 第 1 页替换列表，之后的页追加
            val rows = result.data.filterNotNull()
            // Worked case: with 10-row pages, page 2 adds 10 rows to the first 10, giving 20; a
            // refresh resets pageNumber to 1 and replaces them.
            if (pageNumber == 1) adapter.setNewData(rows) else adapter.addData(rows)
            // Checked after the update, so an appended empty page keeps earlier rows visible and
            // the empty view hidden.
            emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            tvReadInfo.text = readInfoText(result)
        }
        // showMyData null counts as managed, which also shows the filter bar.
        if (menuInfo.showMyData == true) {
            viewModel.myDailyList.observe(viewLifecycleOwner, observer)
        } else {
            viewModel.manageDailyList.observe(viewLifecycleOwner, observer)
            initFilters(view)
        }
        pageNumber = 1
        // The first load asks for the loading indicator, unlike refresh and load-more.
        load(true)
    }

    /**
     * 请求第 pageNumber 页：我的日报按菜单类型，管理日报再带上当前筛选条件。
     */
    private fun load(showLoading: Boolean) {
        // Same null rule as in onViewCreated, so load always feeds the LiveData being observed.
        if (menuInfo.showMyData == true) {
            viewModel.fetchMyDailyList(pageNumber, menuInfo.type, showLoading)
        } else {
            viewModel.fetchManageDailyList(
                companyId, content, pageNumber, managerReadToday, menuInfo.type, dataTags, showLoading
            )
        }
    }

    /**
     * 管理日报的筛选：关键字（可选区域人员）、区域（日报用户的下级组织）、标签（菜单的标签）、今日已读。
     */
    private fun initFilters(view: View) {
        view.findViewById<View>(R.id.llDailyFilter).visibility = View.VISIBLE
        val etSearch = view.findViewById<AutoCompleteTextView>(R.id.etDailySearch)
        val spArea = view.findViewById<Spinner>(R.id.spDailyArea)
        val spTag = view.findViewById<Spinner>(R.id.spDailyTag)
        val spRead = view.findViewById<Spinner>(R.id.spDailyRead)

        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or whitespace-only input clears the keyword filter by storing null.
                content = v.text.toString().trim().ifEmpty { null }
                pageNumber = 1
                load(true)
            }
            // Returning false leaves the action to the default handling; the search reloads even
            // when the text is unchanged.
            false
        }

        val tags = menuInfo.tags.orEmpty()
        // With no tags the spinner is hidden and its selection stays on the all entry.
        spTag.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        spTag.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(getString(R.string.daily_all_tags)) + tags.map { it.name ?: it.tag.orEmpty() }
        )
        // Position 0 is the all entry, so position p maps to tags[p - 1]; a tag whose tag value is
        // null yields an empty list rather than null.
        spTag.onItemSelectedListener = onFilterSelected { position ->
            dataTags = if (position == 0) null else listOfNotNull(tags[position - 1].tag)
        }
        // 全部 / 今日未读 / 今日已读
        spRead.onItemSelectedListener = onFilterSelected { position ->
            managerReadToday = when (position) {
                // Position 1 filters to false and position 2 to true; any other position removes
                // the filter.
                1 -> false
                2 -> true
                else -> null
            }
        }

        // The area spinner and the search suggestions are filled only once the daily user arrives,
        // and rebuilt on each new value.
        viewModel.getDailyUser().observe(viewLifecycleOwner, Observer { user ->
            val areas = flatten(user?.juniorOrgList.orEmpty())
            spArea.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item,
                listOf(getString(R.string.daily_all_areas)) + areas.map { it.orgName.orEmpty() }
            )
            // areas is the flattened list this adapter was built from, so position p - 1 indexes
            // the same entry.
            spArea.onItemSelectedListener = onFilterSelected { position ->
                companyId = if (position == 0) null else areas[position - 1].orgId
            }
            // Suggestions are staff names; staff without a name are skipped.
            etSearch.setAdapter(
                ArrayAdapter(
                    requireContext(), android.R.layout.simple_dropdown_item_1line,
                    user?.areaStaffs.orEmpty().mapNotNull { it.name }
                )
            )
        })
    }

    /**
     * 选择变化后从第 1 页重新加载；Spinner 首次布局时的选择不改变条件，不会重复请求。
     */
    private fun onFilterSelected(apply: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Snapshot of the three spinner filters; content is left out because only the search
            // box changes it.
            val before = listOf(companyId, managerReadToday, dataTags)
            apply(position)
            // Worked case: choosing position 2 on the read spinner turns managerReadToday from
            // null to true, the lists differ and page 1 reloads; position 0 over an existing null
            // changes nothing.
            if (listOf(companyId, managerReadToday, dataTags) != before) {
                pageNumber = 1
                load(true)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /**
     * Depth-first with each parent before its children: A with child B, which has child C, gives
     * [A, B, C].
     */
    private fun flatten(areas: List<AreaInfo>): List<AreaInfo> =
        areas.flatMap { listOf(it) + flatten(it.children.orEmpty()) }

    /**
     * 未读总数，以及 readInfo 中每项（键为标签时显示标签名）的已读/未读人数。
     */
    private fun readInfoText(info: DailyListInfo<*>): String {
        // The unread total always comes first; each readInfo entry adds one part, with null counts
        // shown as 0.
        val parts = mutableListOf(getString(R.string.daily_unread_count, info.unreadNumbers))
        info.readInfo?.forEach { (key, read) ->
            val name = menuInfo.tags?.firstOrNull { it.tag == key }?.name ?: key
            parts.add(getString(R.string.daily_read_count, name, read.readNumber ?: 0L, read.unreadNumber ?: 0L))
        }
        return parts.joinToString("    ")
    }

    /**
     * 打开日报：h5Url 为页面路径，id 为日报 id。
     */
    private fun openReport(item: Map<String, Any?>) {
        // Rows without a string h5Url or without an id open nothing.
        val path = item["h5Url"] as? String ?: return
        // Numbers go through toLong, so an id parsed as 12.0 becomes "12", not "12.0"; other
        // values use toString.
        val id = item["id"].let { if (it is Number) it.toLong().toString() else it?.toString() } ?: return
        // Each URL emitted by the returned LiveData starts WebViewActivity, titled with the menu
        // name.
        viewModel.buildReportUrl(path, id).observe(viewLifecycleOwner, Observer { url ->
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra(WebFragment.urlKey, url)
            intent.putExtra(WebFragment.titleKey, menuInfo.name)
            startActivity(intent)
        })
    }

    /**
     * 一行日报。行是服务端日报对象的字段表（businessDate、manager、areaTags、readUsers、hasRead 或
     * managerReadToday ...）。
     */
    class DailyAdapter(ctx: Context, layoutResId: Int) :
        BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(ctx, layoutResId) {

        override fun convert(helper: BaseViewHolder, position: Int) {
            // A null row leaves the holder's views unchanged.
            val item = getItem(position) ?: return
            val view = helper.itemView
            // manager plus areaTags, falling back to dataTag; nulls are dropped, so a row with
            // only dataTag "T" shows just "T".
            view.findViewById<TextView>(R.id.tvDailyTitle).text =
                listOfNotNull(item["manager"], item["areaTags"] ?: item["dataTag"]).joinToString(" ")
            // businessDate is preferred; date is read only when businessDate is absent or null.
            view.findViewById<TextView>(R.id.tvDailyDate).text = dateText(item["businessDate"] ?: item["date"])
            // A missing or non-numeric readUsers leaves the text empty; the unread mark below
            // shows only for an exact false, so a missing flag hides it.
            val readUsers = (item["readUsers"] as? Number)?.toInt()
            view.findViewById<TextView>(R.id.tvDailyReadUsers).text =
                readUsers?.let { view.context.getString(R.string.daily_read_users, it) } ?: ""
            // 我的日报看 hasRead，管理日报看 managerReadToday；为 false 时标为未读
            helper.setVisible(R.id.tvDailyUnread, (item["hasRead"] ?: item["managerReadToday"]) == false)
        }

        /**
         * Joda DateTime values are formatted directly and numbers are taken as epoch milliseconds,
         * both without the time; anything else shows via toString, and null shows as an empty
         * string.
         */
        private fun dateText(value: Any?): String = when (value) {
            is DateTime -> value.formatDate(withTime = false)
            is Number -> DateTime(value.toLong()).formatDate(withTime = false)
            else -> value?.toString().orEmpty()
        }
    }
}
