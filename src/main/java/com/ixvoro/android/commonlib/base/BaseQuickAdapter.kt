/*
 * Backs a RecyclerView with a list of T laid out as an optional single header row, then the data
 * rows, then an optional trailing load-more row. All header views are stacked inside one inflated
 * LinearLayout that occupies position 0. Subclasses fill rows through convert, and view holders
 * are built by reflecting on the adapter's generic K argument, falling back to a plain
 * BaseViewHolder. Paging runs as a cycle: setOnLoadMoreListener arms it, binding near the end
 * posts onLoadMore once, and the caller answers with addData, startLoadMore or loadMoreEnd, which
 * reset the trigger and refresh the load-more row at position count.
 */
package com.ixvoro.android.commonlib.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.android.commonlib.R
import common.viewstate.ViewStateController
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.InvocationTargetException

/**
 * context may be null here; onCreateViewHolder fills it from the parent. layoutResId is inflated
 * for every data row.
 */
abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private var context: Context?, private var layoutResId: Int) : RecyclerView.Adapter<K>() {


    companion object {

        /**
         * View type codes returned by getItemViewType; TYPE_EMPTY is returned only for positions
         * past the data while footerLayoutCount is non-zero.
         */
        private const val TYPE_HEADER = 0x00000001
        private const val TYPE_EMPTY = 0x00000002
        private const val TYPE_ITEM = 0x00000003
        private const val TYPE_LOAD_MORE = 0x00000004
    }

    /**
     * Rows from the end at which binding starts a load: with 1, only the last adapter position
     * triggers.
     */
    private val loadMoreThreshold = 1 //默认提前一条
    /**
     * Holds the load-more row's state; each change here is followed by a notify on position count
     * so the row re-applies it on bind.
     */
    private val loadMoreState = LoadMoreView()


    // <editor-fold defaultstate="collapsed" desc="Header">

    private var headerLayout: LinearLayout? = null
    /**
     * The most recent view added through setHeaderView; removeHeaderView removes only this view
     * from headerLayout.
     */
    private var header: View? = null


    /**
     * 设置显示的头部View
     */
    protected fun setHeaderView(header: View?) {
        // Null is ignored, and while a tracked header is still attached to a parent the call is
        // dropped, so the first header stays until it is removed.
        when {
            header == null -> {
            }
            this.header != null && this.header!!.parent != null -> {
            }
            else -> {
                this.header = header
                addHeaderView(header)
            }
        }
    }

    /**
     * 添加一个Header
     */
    fun addHeaderView(header: View): Int {
        // With a header attached, the new view goes before the last child, e.g. 3 children give
        // index 2 and 1 child gives 0; otherwise -1 makes insertHeaderView append.
        return if (this.header != null && this.header!!.parent != null && headerLayout != null)
            (insertHeaderView(header, if (headerLayout!!.childCount - 1 > 0) headerLayout!!.childCount - 1 else 0))
        else
            (insertHeaderView(header, -1))
    }

    /**
     * Adds a view to the shared header layout and returns the index actually used.
     */
    fun insertHeaderView(view: View?, index: Int, orientation: Int = LinearLayout.VERTICAL): Int {
        var index = index
        // The wrapper is created once from the first view's context; orientation only matters at
        // that moment, later calls cannot change it.
        if (headerLayout == null) {
            headerLayout = LayoutInflater.from(view!!.context).inflate(R.layout.home_header_layout, null) as LinearLayout
            if (orientation == LinearLayout.VERTICAL) {
                headerLayout!!.orientation = LinearLayout.VERTICAL
                headerLayout!!.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                headerLayout!!.orientation = LinearLayout.HORIZONTAL
                headerLayout!!.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        val childCount = headerLayout!!.childCount
        // Out-of-range indexes append: with 2 children, -1 or 5 both become 2.
        if (index < 0 || index > childCount) {
            index = childCount
        }
        // viewtag 添加到layout中
        headerLayout!!.addView(view, index)
        // Only the first child makes the header row appear, so only then is the adapter notified;
        // later children resize the existing row without a notify.
        if (headerLayout!!.childCount == 1) {
            val position = findHeaderPosition()
            if (position != -1) {
                notifyItemInserted(position)
            } else
                notifyItemChanged(0)
        }
        return index
    }

    private fun findHeaderPosition(): Int {
        // 0 while the wrapper is not attached to a parent, so its row is announced as an
        // insertion; once attached, -1 makes the caller refresh row 0 instead.
        return if (headerLayout!!.parent == null) 0 else -1
    }

    /**
     * 移除指定Header
     */
    fun removeHeaderView() {
        // Without a tracked header nothing is removed.
        header ?: return

        headerLayout!!.removeView(header)
        header = null
        // If the wrapper becomes empty, headerLayoutCount drops to 0 and row 0 disappears;
        // otherwise the row only changes.
        if (headerLayout!!.childCount == 0)
            notifyItemRemoved(0)
        else
            notifyItemChanged(0)
    }

    //获得支持泛型的BaseViewHolder
    private fun getGenericViewHolderClass(clz: Class<*>): Class<*>? {
        // Returns the first type argument of the direct generic superclass that is a
        // BaseViewHolder, using the raw class of a parameterized argument; for
        // BaseQuickAdapter<Item, MyHolder> this is MyHolder, and null when none matches.
        val type = clz.genericSuperclass
        if (type is ParameterizedType) {
            for (typeArgument in type.actualTypeArguments) {
                when (typeArgument) {
                    is Class<*> -> {
                        if (BaseViewHolder::class.java.isAssignableFrom(typeArgument))
                            return typeArgument
                    }
                    is ParameterizedType -> {
                        val rawType = typeArgument.rawType
                        if (rawType is Class<*> && BaseViewHolder::class.java.isAssignableFrom(rawType))
                            return rawType
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取返回的对象
     *
     * @param holderType
     * @param view
     * @return
     */
    private fun createBaseViewHolder(holderType: Class<*>?, view: View?): K? {
        //这里我们能在遍历下，看下泛型是什么类型，我们传进去的是什么，就可以获得什么类型的K
        var holder:K? = null

        var holderClass: Class<*>? = holderType
        var constructor: Constructor<*>
        try {
            while (holderClass != null) {
                // An inner (non-static member) holder class needs its outer instance as first
                // constructor argument; this lookup matches only a holder declared inside the
                // adapter's own runtime class.
                if (holderClass.isMemberClass && !Modifier.isStatic(holderClass.modifiers)) {
                    constructor = holderClass.getDeclaredConstructor(this.javaClass, View::class.java)
                    constructor.isAccessible = true
                    holder = constructor.newInstance(this, view) as K
                } else {
                    constructor = holderClass.getDeclaredConstructor(View::class.java)
                    constructor.isAccessible = true
                    holder = constructor.newInstance(view) as K
                }
                // The loop runs at most once: it returns on success, and any reflection failure is
                // printed and leaves holder null for the caller's fallback.
                return holder
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        return holder
    }

    protected fun createViewHolder(view: View?): K {
        var adapterClass: Class<*>? = this.javaClass
        var type: Class<*>? = null
        // Walks up from the concrete adapter class until some superclass declares the holder type,
        // so intermediate generic adapters are covered.
        while (type == null && adapterClass != null) {
            type = getGenericViewHolderClass(adapterClass)
            adapterClass = adapterClass.superclass
        }
        var holder: K? = null
        // When no holder type is found or reflection fails, a plain BaseViewHolder is used.
        if (type == null || createBaseViewHolder(type, view).also { holder = it } == null) {
            holder = BaseViewHolder(view!!) as K
        }
        return holder!!
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data">

    private var maxCount: Int = -1
    /**
     * Reset in every onCreateViewHolder; inflateView relies on it being set first.
     */
    private lateinit var layoutInflater: LayoutInflater

    /**
     * -1, the default, means no limit; otherwise addData and preloadIfNecessary end paging once
     * data reaches this size.
     */
    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    private var data = ArrayList<T>()

    /**
     * 获取指定位置T
     */
    fun getItem(position: Int): T? {
        // Returns null for out-of-range positions instead of throwing; positions here are data
        // indexes, not adapter positions.
        return if (position >= 0 && position < data.size) data[position] else null
    }

    /**
     * 添加数据
     */
    fun addData(list: List<T>?) {
        // A null or empty page ends paging but keeps the row (gone = false) and leaves data
        // untouched.
        if (list == null || list.size == 0) {
            loadMoreEnd(false)//调用需要
        } else {
            // Paging ends when this page reaches maxCount: with maxCount 20, 15 held items plus 5
            // new give 20 and end it, while 14 plus 5 restarts the cycle.
            if (maxCount != -1 && (data.size + (list.size)) >= maxCount) {
                loadMoreEnd(false)//调用需要
            } else {
                startLoadMore()
            }
            if (list.isNotEmpty()) {
                data.addAll(list)
            }
            // The full refresh also covers the load-more row, whose position count moved by the
            // page size.
            notifyDataSetChanged()//调用需要
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="LoadMore">

    fun startLoadMore() {
        // Without a load-more row there is nothing to reset or refresh.
        if (loadMoreCount == 0) return
        // Clearing the trigger lets the next bind near the end post onLoadMore again.
        autoLoadTriggered = false
        loadMorePending = true
        loadMoreState.state = ViewStateController.stateNone
        // count is header rows plus data rows plus footerLayoutCount, which points at the
        // load-more row while no footer row is counted.
        notifyItemChanged(count)
    }

    fun loadMoreEnd(gone: Boolean) {
        if (loadMoreCount == 0) return
        autoLoadTriggered = false
        // Clearing loadMorePending lets loadMoreCount fall to 0 when
        // loadMoreState.isDefaultVisible() is true.
        loadMorePending = false
        loadMoreState.setOverrideVisible(gone)
        // gone = true removes the row; false keeps it and shows stateRight.
        if (gone)
            notifyItemRemoved(count)
        else {
            loadMoreState.state = ViewStateController.stateRight
            notifyItemChanged(count)
        }
    }

    fun retryLoadMore() {
        val state = loadMoreState.state
        // Does nothing once a load has been triggered (stateLeft); any other state goes back to
        // stateNone so a later bind near the end can trigger again.
        if (state == ViewStateController.stateLeft) return
        loadMoreState.state = ViewStateController.stateNone
        notifyItemChanged(count)
    }

    //检查预加载
    private fun preloadIfNecessary(position: Int) {
        if (loadMoreCount == 0) return
        // Only binds of the last loadMoreThreshold positions continue: with itemCount 11 and
        // threshold 1, only position 10.
        if (position < (itemCount - loadMoreThreshold)) return

        val state = loadMoreState.state
        // Only stateNone may start a load, so rebinding the end rows after a trigger or an end
        // does not load again.
        if (state != ViewStateController.stateNone) return
        // A reached maxCount turns the row to stateRight instead of loading.
        if (maxCount != -1 && data.size >= maxCount) {
            loadMoreState.state = ViewStateController.stateRight
            return
        }
        // State changes before the post, so binds in the meantime stop at the stateNone check;
        // autoLoadTriggered also limits the callback to one per cycle.
        loadMoreState.state = ViewStateController.stateLeft
        if (!autoLoadTriggered) {
            autoLoadTriggered = true
            if (recyclerView != null)
                // Posting defers onLoadMore until after the current bind, so the listener can
                // change data and notify the adapter outside the bind call; recyclerView is only
                // set together with the listener.
                recyclerView!!.post { loadMoreListener!!.onLoadMore() }
        }
    }

    //加载更多
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overrides">

    override fun onBindViewHolder(holder: K, position: Int) {
        // Runs for every bound row, including header and load-more rows, so scrolling onto the end
        // starts a load.
        preloadIfNecessary(position)
        when (holder.itemViewType) {
            TYPE_HEADER -> {
            }
            TYPE_LOAD_MORE -> {
                loadMoreState.applyState(holder)
            }
            else -> {
                // The listener is replaced on each bind, so a recycled view always reports its
                // current holder.
                holder.itemView.setOnClickListener {
                    if (onItemChildClickListener != null)
                        // The holder's position at the click, less headerLayoutCount, is the data
                        // index, even if rows shifted since the bind.
                        onItemChildClickListener!!.onItemChildClick(holder, holder.adapterPosition - headerLayoutCount)
                    onItemChildClick(holder, holder.adapterPosition - headerLayoutCount)
                }
                // convert gets the data index: with a header row, adapter position 3 is data index
                // 2.
                convert(holder, position - headerLayoutCount)
            }
        }
    }

    override fun getItemCount(): Int {
        // E.g. a header, 10 items and an active load-more row give 12.
        return headerLayoutCount + data.size + loadMoreCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        if (context == null) {
            // A null constructor context is filled from the parent once and then kept.
            context = parent.context
        }
        layoutInflater = LayoutInflater.from(context)
        lateinit var holder: BaseViewHolder
        //为了显示头部，要判断类型
        when (viewType) {
            // Every header-type holder wraps the single shared headerLayout view.
            TYPE_HEADER -> holder = createViewHolder(headerLayout)
            TYPE_EMPTY -> {
            }
            TYPE_LOAD_MORE -> holder = createLoadMoreViewHolder(parent)
            else -> holder = createViewHolder(layoutInflater.inflate(layoutResId, parent, false))
        }
        return holder as K
    }

    private fun createLoadMoreViewHolder(parent: ViewGroup): K {
        val loadMoreViewHolder = createViewHolder(inflateView(loadMoreState.layoutResId, parent))

        // Clicks retry only in stateMiddle, or in stateRight when loadFailed is set.
        loadMoreViewHolder.itemView.setOnClickListener {
            val state = loadMoreState.state
            if (state == ViewStateController.stateMiddle) retryLoadMore()
            if (loadFailed && loadMoreState.state == ViewStateController.stateRight) retryLoadMore()
        }
        return loadMoreViewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // With a header and 10 items: 0 is the header, 1 to 10 are items, and 11 gives adjPosition
        // 10, which with footerLayoutCount 0 yields the load-more type.
        if (position < headerLayoutCount) {
            return TYPE_HEADER
        } else {
            val adjPosition = position - headerLayoutCount
            val adapterCount = data.size
            if (adjPosition < adapterCount) {
                return TYPE_ITEM
            } else {
                return if (adjPosition - adapterCount < footerLayoutCount)
                    TYPE_EMPTY
                else
                    TYPE_LOAD_MORE
            }
        }
    }

    // </editor-fold>

    /**
     * 决定当前View所在Item布局样式或内容
     *
     * @param helper   A fully initialized helper.
     * @param position The position of the item in the data list.
     */
    abstract fun convert(helper: K, position: Int)

    /**
     * Override to supply the view that setNewData shows as header when the list is empty.
     */
    open val emptyView: View? = null

    open fun setNewData(list: List<T>?) {
        // A set listener re-arms paging for the new first page.
        if (loadMoreListener != null) {
            loadMorePending = true
            loadMoreEnabled = true
            autoLoadTriggered = false
            loadMoreState.state = ViewStateController.stateNone//调用需要
        }

        if (list == null || list.size <= 0) {
            // The empty view is added only if a context is known, emptyView is provided and no
            // header is tracked.
            if (context != null && emptyView != null && header == null) {
                setHeaderView(emptyView)
            }
            // An empty first page gets no load-more row.
            setLoadMoreEnabled(false)//调用需要
        } else {
            if (header != null) {
                // A non-empty page removes whatever header is tracked, whether it is the empty
                // view or not.
                removeHeaderView()//调用需要
            }
        }
        // Data is replaced, not appended; addData is the append path.
        data.clear()
        if (list != null) {
            data.addAll(list)
        }
        notifyDataSetChanged()//调用需要
    }

    fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        // Comparing the row count before and after means only a real appearance or disappearance
        // is notified, at position count.
        val oldCount = loadMoreCount
        this.loadMoreEnabled = loadMoreEnabled
        val newCount = loadMoreCount

        if (oldCount == 1) {
            if (newCount == 0)
                notifyItemRemoved(count)
        } else {
            if (newCount == 1) {
                loadMoreState.state = ViewStateController.stateNone
                notifyItemInserted(count)
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Properties">

    private var footerLayout: LinearLayout? = null

    /**
     * 0 or 1: one row would stand for the whole footer layout.
     */
    val footerLayoutCount: Int
        get() = if (footerLayout == null || footerLayout!!.childCount == 0) 0 else 1

    /**
     * 0 or 1, because all header views share one row.
     */
    val headerLayoutCount: Int
        get() = if (headerLayout == null || headerLayout!!.childCount == 0) 0 else 1

    /**
     * header, data and footer count
     */
    val count: Int
        get() = headerLayoutCount + data.size + footerLayoutCount

    /**
     * Switched by setLoadMoreEnabled, setNewData and setOnLoadMoreListener.
     */
    private var loadMoreEnabled = false
    /**
     * Set when onLoadMore is posted and cleared by startLoadMore, loadMoreEnd, setNewData and
     * setOnLoadMoreListener, keeping one callback per cycle.
     */
    private var autoLoadTriggered = false
    /**
     * return Load more view count
     */
    val loadMoreCount: Int
        get() {
            // 0 without a listener or when disabled, 0 when not pending and
            // loadMoreState.isDefaultVisible() holds, 0 with no data, otherwise 1.
            if (loadMoreListener == null || !loadMoreEnabled)
                return 0
            if (!loadMorePending && loadMoreState.isDefaultVisible()) {
                return 0
            }
            return if (data.size == 0) 0 else 1
        }


    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Set by startLoadMore, setNewData and setOnLoadMoreListener; cleared by loadMoreEnd.
     */
    private var loadMorePending: Boolean = false

    /**
     * Uses the inflater from the latest onCreateViewHolder; calling it before any holder is
     * created throws, as layoutInflater is lateinit.
     */
    protected fun inflateView(layoutId: Int, parent: ViewGroup): View {
        return layoutInflater.inflate(layoutId, parent, false)
    }

    private var loadFailed = false

    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="listener">

    //点击事件
    private var onItemChildClickListener: OnItemChildClickListener? = null

    interface OnItemChildClickListener {
        fun onItemChildClick(holder: BaseViewHolder, position: Int)
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }

    /**
     * Called on every row click after the listener, with the same data index; subclasses can
     * override it instead of registering a listener.
     */
    open fun onItemChildClick(holder: BaseViewHolder, position: Int) {}

    /**
     * Arms paging and keeps recyclerView for posting onLoadMore; until this is called
     * loadMoreCount stays 0.
     */
    fun setOnLoadMoreListener(requestLoadMoreListener: OnLoadMoreListener, recyclerView: RecyclerView) {
        this.loadMoreListener = requestLoadMoreListener
        this.loadMorePending = true
        this.loadMoreEnabled = true
        autoLoadTriggered = false
        this.recyclerView = recyclerView
    }

    /**
     * Set only by setOnLoadMoreListener.
     */
    var recyclerView: RecyclerView? = null
        private set


    // </editor-fold>
}
