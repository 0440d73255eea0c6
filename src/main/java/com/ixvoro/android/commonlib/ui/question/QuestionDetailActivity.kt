/*
 * Shows one question with its replies, and lets the viewer close the question or answer it.
 * onCreate loads the current user, then observes the question detail LiveData for the QUESTION_ID
 * extra. Each emission rebuilds the header, decides whether the complete button and the reply box
 * show, and hands a flattened reply list to replyAdapter. Every image grid it binds uses this
 * activity as delegate, so taps reach previewPhotos through the stored photoLayout. Completing the
 * question or sending a reply posts true on MainActivity.refreshMessageKey and then finishes.
 */
package com.ixvoro.android.commonlib.ui.question

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.databinding.ActivityQuestionDetailBinding
import com.ixvoro.android.commonlib.databinding.ItemQuestionDetailBinding
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.ixvoro.android.commonlib.datasource.remote.request.CreateReplyReq
import com.ixvoro.android.commonlib.ui.image.MultiImageFragment
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.ixvoro.android.commonlib.util.formatDate
import com.ixvoro.android.hsint.core.domain.model.question.QuestionInfo
import com.ixvoro.android.hsint.core.domain.model.question.ReplayInfo
import com.ixvoro.android.hsint.core.domain.model.question.ReplayUserInfo
import com.ixvoro.android.hsint.core.domain.model.question.getDisplayName
import com.ixvoro.android.hsint.core.domain.model.question.isStarter
import com.ixvoro.android.hsint.core.domain.model.question.isUnread
import com.ixvoro.android.kit.view.adapter.BindingAdapter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The activity is the BGANinePhotoLayout delegate for the header grid and for the grid in every
 * reply row.
 */
class QuestionDetailActivity : BaseActivity(), BGANinePhotoLayout.Delegate {
    private lateinit var binding: ActivityQuestionDetailBinding

    private lateinit var viewModel: QuestionDetailViewModel

    /**
     * Placed into R.id.vImage in onCreate; its getAttachments() supplies the attachments sent with
     * a reply.
     */
    private var imageFragment = MultiImageFragment()

    /**
     * The grid tapped most recently, set in onClickNinePhotoItem and read by previewPhotos; it
     * stays null until the first tap.
     */
    private var photoLayout: BGANinePhotoLayout? = null

    /**
     * Rows take one of two shapes: an entry with null or empty replyContent shows only the name
     * plus " 未回复", and any other entry shows name, time, text and images.
     */
    private val replyAdapter = object : BindingAdapter<ItemQuestionDetailBinding, ReplayInfo>(R.layout.item_question_detail) {
        override fun onBindItem(binding: ItemQuestionDetailBinding, position: Int) {
            val item = getItem(position)
            if (item.replyContent.isNullOrEmpty()) {
                val builder = SpannableStringBuilder()
                val name = item.getDisplayName(viewModel.userInfo.value?.loginName)
                // The span start is computed after the append as the new length minus the name
                // length, so the colour covers exactly the name just added.
                builder.append(name).setSpan(ForegroundColorSpan(ContextCompat.getColor(this@QuestionDetailActivity, R.color.c_link)),
                        builder.length - (name?.length ?: 0), builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(" 未回复")
                binding.tvTitle.text = builder
                binding.rlContent.visibility = View.GONE
                return
            }

            // Rows are recycled, so a row hidden earlier as a placeholder must be made visible
            // again here, or real replies would render without content.
            binding.rlContent.visibility = View.VISIBLE
            val builder = SpannableStringBuilder()
            val name = item.getDisplayName(viewModel.userInfo.value?.loginName)
            builder.append(name).setSpan(ForegroundColorSpan(ContextCompat.getColor(this@QuestionDetailActivity, R.color.c_link)),
                    builder.length - (name?.length ?: 0), builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" 于 ")
            val time = item.replyTime.formatDate()
            builder.append(time).setSpan(ForegroundColorSpan(ContextCompat.getColor(this@QuestionDetailActivity, R.color.c_link)),
                    builder.length - time.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" 应答：")
            binding.tvTitle.text = builder
            binding.tvContent.text = item.replyContent

            // The URLs are copied into a fresh list and always assigned, so a row with null
            // urlList gets an empty grid instead of keeping a recycled row's images.
            val images = arrayListOf<String>()
            item.urlList?.forEach {
                images.add(it)
            }
            binding.images.data = images
            binding.images.setDelegate(this@QuestionDetailActivity)
        }
    }

    /**
     * start() stores the id under "QUESTION_ID", the same key onCreate reads back.
     */
    companion object Launcher {
        /**
         * 启动
         */
        fun start(activity: Activity, id: Long) {
            val intent = Intent(activity, QuestionDetailActivity::class.java)
            intent.putExtra("QUESTION_ID", id)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(R.color.paletteWhite)
                .navigationBarColor(R.color.paletteWhite)
                .fitsSystemWindows(true)
                .init()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_question_detail)
        viewModel = ViewModelProviders.of(this).get(QuestionDetailViewModel::class.java)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // The detail observer reads userInfo.value directly instead of observing it, so if the
        // detail arrives before the user info, the starter and reply checks run with a null login
        // name.
        viewModel.loadCurrentUserInfo()
        observeUserInfo()
        // If the extra is missing the id is -1, and that value goes unchanged to finishAdvice,
        // getQuestionDetail and CreateReplyReq.
        val questionId = intent.getLongExtra("QUESTION_ID", -1)
        binding.btnComplete.setOnClickListener {
            // Each click subscribes to a new LiveData, and its first emission shows a toast,
            // signals a refresh and closes the screen.
            viewModel.finishAdvice(questionId).observe(this@QuestionDetailActivity) {
                CommondriverAppManager.showToast("完结成功")
                LiveEventBus.get<Boolean>(MainActivity.refreshMessageKey).post(true)
                finish()
            }
        }
        //图片
        supportFragmentManager.beginTransaction().replace(R.id.vImage, imageFragment).commit()
        viewModel.getQuestionDetail(questionId).observe(this) { questionInfo ->
            val userLoginName = viewModel.userInfo.value?.loginName
            // The complete button shows only for an OPENING question that isStarter accepts for
            // the current login name.
            binding.btnComplete.visibility = if (questionInfo.status == QuestionInfo.QuestionStatus.OPENING && questionInfo.isStarter(userLoginName)) View.VISIBLE else View.GONE
            if (!questionInfo.isStarter(userLoginName)) {
                when {
                    // Non-starters see a toast on a finished question, nothing extra when there is
                    // no participant list, and otherwise the reply-count check below.
                    questionInfo.status == QuestionInfo.QuestionStatus.FINISHED -> {
                        CommondriverAppManager.showToast("该询问已完结")
                    }
                    questionInfo.adviceUserRespDtoList.isNullOrEmpty() -> {
                    }
                    else -> {
                        // The current user's own entry and its remaining reply count decide
                        // whether the reply box is shown. No entry, or a null or zero count, leaves
                        // it hidden.
                        val remainReplyTimes = questionInfo.adviceUserRespDtoList!!
                            .firstOrNull { it.userLoginName == userLoginName }?.remainReplyTimes?.toLong()
                        // For example, a count of 2 sets the text to "(剩余2次回复机会)" and shows
                        // vReplay. Nothing here sets it back to GONE on a later emission.
                        if (remainReplyTimes != null && remainReplyTimes > 0) {
                            binding.tvTimes.text = "(剩余" + remainReplyTimes + "次回复机会)"
                            binding.vReplay.visibility = View.VISIBLE
                        }
                    }
                }
            }
            val builder = SpannableStringBuilder()
            val name = questionInfo.getDisplayName(userLoginName)
            builder.append(name).setSpan(ForegroundColorSpan(ContextCompat.getColor(this@QuestionDetailActivity, R.color.c_link)),
                    builder.length - (name?.length ?: 0), builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" 于 ")
            val time = questionInfo.adviceTime.formatDate()
            builder.append(time).setSpan(ForegroundColorSpan(ContextCompat.getColor(this@QuestionDetailActivity, R.color.c_link)),
                    builder.length - time.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("  发起的")

            // Worked cases: orgName "A" with topic "T" gives "【A-T】", orgName "A" alone gives
            // "【A】", topic "T" alone gives "【T】", and neither gives an empty string.
            val message: String = when {
                questionInfo.orgName != null && questionInfo.topic != null -> "【${questionInfo.orgName}-${questionInfo.topic}】"
                questionInfo.orgName == null && questionInfo.topic == null -> ""
                questionInfo.topic == null -> "【${questionInfo.orgName}】"
                else -> "【${questionInfo.topic}】"
            }
            // An empty tag is skipped, so no span is set over a zero-length range.
            if (message.isNotEmpty())
                builder.append(message).setSpan(ForegroundColorSpan(ContextCompat.getColor(this@QuestionDetailActivity, R.color.c_link)),
                        builder.length - message.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("询问：")
            binding.tvTitle.text = builder
            binding.tvContent.text = questionInfo.content
            val images = arrayListOf<String>()
            questionInfo.urlList?.forEach {
                images.add(it)
            }
            binding.images.data = images
            binding.images.setDelegate(this@QuestionDetailActivity)

            // The layout manager and adapter are assigned again on every emission of the detail.
            binding.recyclerView.layoutManager = LinearLayoutManager(this@QuestionDetailActivity)
            binding.recyclerView.adapter = replyAdapter

            // 整体回复
            val items = mutableListOf<ReplayInfo>()
            val rawItems = mutableListOf<ReplayUserInfo>()
            // Participants flagged unread, or with no replies, become placeholder rows, but only
            // while the reply box is hidden. The visibility was set earlier in this same emission.
            // Every other participant adds each of their replies in order.
            questionInfo.adviceUserRespDtoList?.forEach { userInfo ->
                if (userInfo.isUnread() || userInfo.adviceReplyDtoList.isNullOrEmpty()) {
                    if (binding.vReplay.visibility != View.VISIBLE)
                        rawItems.add(userInfo)
                } else {
                    userInfo.adviceReplyDtoList?.forEach {
                        items.add(it)
                    }
                }
            }

            // Placeholders are appended after all real replies, so replies stay grouped by
            // participant and the unanswered names come last.
            rawItems.forEach {
                // Only the two name fields are filled. The adapter renders such entries through
                // its empty-replyContent branch.
                items.add(ReplayInfo(userLoginName = it.userLoginName, userName = it.userName))
            }
            // The whole list is replaced on each emission, so rows from a previous emission do not
            // remain.
            replyAdapter.replaceItems(items)
        }

        // 发布
        binding.llCommit.setOnClickListener {
            // The text is trimmed, so whitespace-only input is treated as empty and gets the
            // prompt toast.
            val content = binding.etContent.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                CommondriverAppManager.showToast("请输入要回复的内容")
                return@setOnClickListener
            }
            // The second argument is passed as null, and the fragment's attachments are copied
            // into a new mutable list for the request.
            val request = CreateReplyReq(questionId, null, content, mutableListOf<Attachment>().apply {
                addAll(imageFragment.getAttachments())
            })
            // A successful reply signals the refresh and finishes this screen in the same way as
            // completing the question.
            viewModel.createReply(request).observe(this) {
                LiveEventBus.get<Boolean>(MainActivity.refreshMessageKey).post(true)
                CommondriverAppManager.showToast("回复成功")
                finish()
            }
        }
    }

    /**
     * The watermark text is the login name cut at its first '-' followed by userName. For example,
     * loginName "ab-12" with userName "Li" gives "abLi". A login name without '-' is used whole.
     */
    private fun observeUserInfo() {
        viewModel.userInfo.observe(this) {
            if (it.loginName != null) {
                WatermarkHelper.getInstance().addWatermark(this@QuestionDetailActivity, it.loginName?.let { name ->
                    if (name.contains("-"))
                        name.substring(0, name.indexOf("-"))
                    else
                        name
                }
                        + it.userName)
            }
        }
    }

    /**
     * 图片相关
     */
    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // Which grid was tapped is kept in the field, because previewPhotos reads it from there
        // rather than taking a parameter.
        photoLayout = ninePhotoLayout
        previewPhotos()
    }

    override fun onClickExpand(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // 不做处理
    }

    private fun previewPhotos() {
        // Returns without opening a preview if no grid has been tapped yet.
        val photoLayout = this.photoLayout ?: return

        val photoPreviewIntentBuilder = BGAPhotoPreviewActivity.IntentBuilder(this)
        // A single image previews just the clicked item. Several images preview the grid's full
        // data list, starting at the clicked index.
        if (photoLayout.itemCount == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(photoLayout.getCurrentClickItem())
        } else if (photoLayout.itemCount > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(photoLayout.data) // 当前预览的图片路径集合
                    .currentPosition(photoLayout.getCurrentClickItemPosition()) // 当前预览图片的索引
        }

        // The intent is built and started even when neither branch applied.
        startActivity(photoPreviewIntentBuilder.build())
    }

}
