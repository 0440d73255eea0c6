/*
 * Screen for writing a question and sending it to chosen recipients, with optional images and an
 * optional organization and topic label. The start helper packs up to three optional extras, and
 * onCreate reads them back under the same keys to seed the image picker, the topic label and the
 * request. Default recipients from the view model and picks from the name search both land in
 * selectedAdapter, where each row's checked flag decides whether it is sent. Sending checks the
 * text first, then the recipients, builds a CreateQuestReq, and on response posts a refresh event
 * and closes the screen.
 */
package com.ixvoro.android.commonlib.ui.question

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.databinding.ActivityStartQuestionBinding
import com.ixvoro.android.commonlib.databinding.ItemSingalTextBinding
import com.ixvoro.android.commonlib.datasource.data.MenuData
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.ixvoro.android.commonlib.datasource.remote.request.CreateQuestReq
import com.ixvoro.android.commonlib.datasource.remote.response.JsRefreshMenuReq
import com.ixvoro.android.commonlib.ui.image.MultiImageFragment
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.hsint.core.domain.model.OwnerInfo
import com.ixvoro.android.kit.core.CoreKit
import com.ixvoro.android.kit.view.adapter.BindingAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

class StartQuestionActivity : BaseActivity() {
    private lateinit var viewModel: StartQuestionViewModel
    private lateinit var binding: ActivityStartQuestionBinding
    /**
     * Created with the activity, so onCreate can add the incoming attachment to it before the
     * fragment transaction attaches it.
     */
    private var imageFragment = MultiImageFragment()
    private val searchAdapter =
        object : BindingAdapter<ItemSingalTextBinding, OwnerInfo>(R.layout.item_singal_text) {
            override fun onBindItem(binding: ItemSingalTextBinding, position: Int) {
                val item = getItem(position)
                binding.tv.text = item.userName + "-" + item.userLoginName
                binding.ivState.visibility = View.GONE
            }

            // A tapped result joins the recipient list checked; contains and indexOf rely on
            // OwnerInfo equality, so an owner already listed is re-checked in place rather than
            // added twice.
            override fun onItemClick(binding: ItemSingalTextBinding, position: Int) {
                super.onItemClick(binding, position)
                val item = getItem(position)
                if (selectedAdapter.items.contains(item)) {
                    val index = selectedAdapter.items.indexOf(item)
                    selectedAdapter.items[index].checked = true
                    selectedAdapter.notifyItemChanged(index)
                } else {
                    item.checked = true
                    selectedAdapter.addItems(item)
                }
                // Qualified because the binding parameter of this callback shadows the activity's
                // binding field.
                this@StartQuestionActivity.binding.cardView.visibility = View.GONE
                // Clearing the results together with hiding the card means the next search starts
                // from an empty list.
                replaceItems(null)
            }
        }
    /**
     * Holds every candidate recipient, default or searched; unchecking keeps a row visible but
     * leaves it out of the send.
     */
    private val selectedAdapter =
        object : BindingAdapter<ItemSingalTextBinding, OwnerInfo>(R.layout.item_singal_text) {
            override fun onBindItem(binding: ItemSingalTextBinding, position: Int) {
                val item = getItem(position)
                binding.tv.text = item.userName + "-" + item.userLoginName
                if (item.checked)
                    binding.ivState.setBackgroundResource(R.drawable.ic_xuanzhong)
                else
                    binding.ivState.setBackgroundResource(R.drawable.ic_weixuanzhong)
            }

            override fun onItemClick(binding: ItemSingalTextBinding, position: Int) {
                super.onItemClick(binding, position)
                val item = getItem(position)
                // Toggles selection, for example true becomes false, and rebinds only this row so
                // the icon updates.
                item.checked = item.checked.not()
                notifyItemChanged(position)
            }
        }

    companion object {
        /**
         * Every argument is optional; the extra keys here must match the ones onCreate reads, or
         * the values arrive as null.
         */
        fun start(
            activity: Activity,
            req: JsRefreshMenuReq? = null,
            menuData: MenuData? = null,
            image: Attachment? = null
        ) {
            val intent = Intent(activity, StartQuestionActivity::class.java)
            intent.putExtra("CROP_IMAGE", image)
            intent.putExtra("jsRefreshMenuReq", req)
            intent.putExtra("menuData", menuData)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(StartQuestionViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_start_question)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        addWaterMark()
        // The attachment is read back with getSerializableExtra and cast to Attachment.
        val image = intent.getSerializableExtra("CROP_IMAGE")
        /**
         * 添加传入的图片
         */
        if (image != null) {
            imageFragment.getAttachments().add(image as Attachment)
        }
        /**
         * 添加图片选择控件
         */
        supportFragmentManager.beginTransaction().replace(R.id.vImage, imageFragment).commit()

        /**
         * 显示所属系统及问题分类
         */
        val jsRefreshMenuReq =
            intent.getSerializableExtra("jsRefreshMenuReq") as JsRefreshMenuReq?
        val data = intent.getSerializableExtra("menuData") as MenuData?
        if (jsRefreshMenuReq == null && data == null) {
            binding.tvTopic.visibility = View.GONE
        } else {
            // With orgName "A" and topicName "B" the label reads "A-B"; with only the topic it
            // reads "B"; otherwise it falls back to orgName, which may itself be null.
            binding.tvTopic.text =
                if (jsRefreshMenuReq?.orgName != null && data?.topicName != null) {
                    jsRefreshMenuReq.orgName + "-" + data.topicName
                } else if (data?.topicName != null) {
                    data.topicName
                } else {
                    jsRefreshMenuReq?.orgName
                }
        }
        /**
         * 加载默认接收人并选中
         */
        viewModel.getAdviceDefaultOrgOwnerInfo(
            jsRefreshMenuReq?.orgId,
            jsRefreshMenuReq?.orgType,
            data?.topicId
        ).observe(this, Observer { list ->
            list?.forEach {
                // Defaults start selected, so a user who sends without touching the list sends to
                // all of them.
                it.checked = true
            }
            // Appends rather than replaces, so rows a user already picked from a search stay in
            // the list.
            selectedAdapter.appendItems(list)
        })
        /**
         * 发送数据
         */
        binding.btnSend.setOnClickListener {
            // The content is checked before recipients, so with both missing only the content
            // prompt appears.
            val text = binding.etContent.text.toString().trim()
            if (TextUtils.isEmpty(text)) {
                CommondriverAppManager.showToast("请输入要询问的内容")
                return@setOnClickListener
            }
            val imagesList = ArrayList<Attachment>()
            // Copies the fragment's attachments into a new list at send time, so the request holds
            // the images present when Send is pressed.
            imagesList.addAll(imageFragment.getAttachments())
            // Only rows whose checked flag is still set are sent; unchecked defaults are dropped
            // here.
            val owners = selectedAdapter.items.filter { it.checked }
            if (owners.isEmpty()) {
                CommondriverAppManager.showToast("请选择要发送的用户")
                return@setOnClickListener
            }
            val req = CreateQuestReq(
                data?.topicId,
                jsRefreshMenuReq?.orgId,
                jsRefreshMenuReq?.orgName,
                text,
                owners,
                imagesList,
                data?.menuItemId,
                data?.menuItemName
            )
            // The observer does not look at the emitted value; any emission counts as success.
            viewModel.createAdvice(req).observe(this, Observer {
                /**
                 * 发送消息提醒
                 */
                LiveEventBus.get<Boolean>(MainActivity.refreshMessageKey).post(true)
                CommondriverAppManager.showToast("创建成功，请到消息列表查看")
                finish()
            })
        }

        configRecyclerView(binding.recyclerView, true)
        binding.recyclerView.adapter = searchAdapter
        configRecyclerView(binding.rvSend)
        binding.rvSend.adapter = selectedAdapter

        binding.ivSearch.setOnClickListener {
            searchOwners()
        }
        // Returning false leaves the editor action to the default handling after the search
        // starts.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchOwners()
            }
            false
        }
    }

    /**
     * Runs as a coroutine so the user lookup can be awaited without blocking the UI thread.
     */
    private fun addWaterMark() = launch {
        val currentUser = viewModel.loadCurrentUserInfo()
        val userInfo = currentUser.await()
        var loginName = userInfo?.loginName
        if (loginName != null) {
            if (loginName.contains("-"))
                // Keeps only the part before the first hyphen: "abc-01" becomes "abc", which is
                // then joined directly with userName to form the watermark text.
                loginName = loginName.substring(0, loginName.indexOf("-"))
            WatermarkHelper.getInstance().addWatermark(
                this@StartQuestionActivity,
                loginName + currentUser.await()?.userName
            )
        }
    }

    private fun searchOwners() {
        val content = binding.etSearch.text.toString().trim()
        // Blank input prompts for a keyword and sends no request.
        if (content.isEmpty()) {
            CommondriverAppManager.showToast("输入账号关键字")
            return
        }
        viewModel.getSubordinateByName(content).observe(this, Observer {
            searchAdapter.replaceItems(it)
            // The search box is cleared once results arrive, whether or not anything matched.
            binding.etSearch.text = null
            if (it.isNotEmpty()) {
                binding.cardView.visibility = View.VISIBLE
                // The keyboard is hidden only when results are shown, so the card is not covered.
                CoreKit.getInstance().uiKit.setSoftInputStateHidden(this@StartQuestionActivity)
            } else {
                binding.cardView.visibility = View.GONE
                CommondriverAppManager.showToast("暂无数据")
            }
        })
    }
}
