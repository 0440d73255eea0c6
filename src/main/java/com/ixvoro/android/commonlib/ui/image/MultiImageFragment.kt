/*
 * Grid of uploaded image attachments with an add button that is limited by maxCount. Adding goes
 * through ImagePickFragment, then IMGEditActivity for editing, then
 * UploadFileViewModel.uploadImage. Each uploaded Attachment is appended to attachments and gets a
 * preview view in flexLayout. The list and the child views are kept in the same order: deleting
 * removes both, and every change reports the same list object through deliverResultToSelf. Tapping
 * a preview opens BGAPhotoPreviewActivity on all current URLs.
 */
package com.ixvoro.android.commonlib.ui.image

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.databinding.MultiImageBinding
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment
import com.ixvoro.android.commonlib.util.loadViewImageHttp
import com.ixvoro.android.kit.view.BestBindingFragment
import com.ixvoro.android.kit.view.BestFragment.Callback
import me.minetsh.imaging.IMGEditActivity
import java.io.File

/**
 * 多图上传
 */
class MultiImageFragment : BestBindingFragment<MultiImageBinding>() {
    private lateinit var viewModel: UploadFileViewModel
    private var cropFile: File? = null
    /**
     * The index of an entry is used as the child position in flexLayout, so the list and the views
     * must change together.
     */
    private var attachments = arrayListOf<Attachment>()
    private var maxCount = 9       // 最多的图片数量
    private var deletable = true       // 是否可以删除已经选择的照片
    /**
     * Returns the live list rather than a copy, so callers see later additions and deletions.
     */
    fun getAttachments(): ArrayList<Attachment> = attachments
    fun getMaxCount(): Int = maxCount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.multi_image)
    }

    override fun onViewReady() {
        super.onViewReady()

        // When deletion is off, the add button is hidden as well, making the grid read-only.
        if (!deletable) {
            binding.multiImageAdd.visibility = View.GONE
        } else {
            binding.multiImageAdd.visibility = View.VISIBLE
        }

        // 初始化图片
        attachments.forEachIndexed { index, attachment ->
            addItemView(index, attachment)
        }
        // Scoped to this fragment, so the same UploadFileViewModel survives configuration changes
        // for as long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(UploadFileViewModel::class.java)
        setOnClickListener(binding.multiImageAdd) {
            val imagePickFragment = ImagePickFragment()
            // 建立原生能力实现的选择界面
            imagePickFragment
                .setCropCallback(object : Callback<String> {
                    // result is the absolute path of the compressed image saved by
                    // ImagePickFragment.
                    override fun onResult(result: String) {
                        // 用 IMGEditActivity 二次编辑选择的图片

                        // 初始化一个文件用于二次编辑保存
                        cropFile = CommondriverAppManager.createImageFile()

                        // 利用 IMGEditActivity 来编辑照片
                        startActivityForResult(
                            Intent(context, IMGEditActivity::class.java)
                                .putExtra(
                                    "IMAGE_URI", Uri.fromFile(
                                        File(
                                            result
                                        )
                                    )
                                )
                                .putExtra("IMAGE_SAVE_PATH", cropFile?.absolutePath),
                            object : Callback<Pair<Boolean, Intent?>> {
                                override fun onResult(result: Pair<Boolean, Intent?>) {
                                    // Cancelling the editor discards the edit and uploads nothing.
                                    if (result.first == true) {
                                        // 二次编辑完毕
                                        // 再次判断数量
                                        if (attachments.size < getMaxCount()) {
                                            // cropFile was assigned just before the editor
                                            // started, so it is set when this result arrives.
                                            viewModel.uploadImage(cropFile!!.absolutePath).observe(
                                                this@MultiImageFragment,
                                                Observer {
                                                    attachments.add(it!!)
                                                    // The new item is appended, so its child index is
                                                    // the last list position.
                                                    addItemView(attachments.size - 1, it)
                                                }
                                            )
                                        }

                                        // 判断是否需要隐藏添加按钮
                                        if (attachments.size >= getMaxCount()) {
                                            binding.multiImageAdd.visibility = View.GONE
                                        }
                                    }
                                }
                            })

                    }

                }).showInActivity(activity)
        }

    }

    /**
     * 生成图片的预览界面
     */
    private fun addItemView(index: Int, attachment: Attachment) {
        // Inflated without attaching so that it can be inserted at a specific index further down.
        val itemView = layoutInflater.inflate(R.layout.multi_image_item, binding.flexLayout, false)
        val itemImage = itemView.findViewById<ImageView>(R.id.itemImage)
        val itemDelete = itemView.findViewById<ImageView>(R.id.itemDelete)

        // 加载显示
        itemImage.loadViewImageHttp(attachment.url!!)

        // 加载图片点击事件
        itemImage.setOnClickListener {
            // 利用图片预览库 预览当前图片
            val urls = arrayListOf<String>()
            // The preview list and this image's position in it are taken at tap time, so they
            // reflect earlier deletions and later additions.
            getAttachments().forEach {
                urls.add(it.url!!)
            }
            val builder = BGAPhotoPreviewActivity.IntentBuilder(requireContext())
            // indexOf looks up this attachment in the current list, so the preview opens on the
            // tapped image even after earlier items were deleted.
            builder.previewPhotos(urls).currentPosition(getAttachments().indexOf(attachment))
            startActivity(builder.build())
        }

        // 判断是否可以删除图片
        if (deletable) {
            itemDelete.visibility = View.VISIBLE
        } else {
            itemDelete.visibility = View.GONE
        }

        // 加载删除事件
        itemDelete.setOnClickListener {
            // 从 attachments 中删除图片
            getAttachments().remove(attachment)
            binding.flexLayout.removeView(itemView)

            // 显示添加图片
            binding.multiImageAdd.visibility = View.VISIBLE

            // 回调当前图片列表
            deliverResultToSelf(getAttachments())
        }

        // During the first rendering the index comes from forEachIndexed, so the views follow the
        // list order.
        binding.flexLayout.addView(itemView, index)
        // 判断是否需要隐藏添加按钮
        binding.multiImageAdd.visibility = if (attachments.size < maxCount) View.VISIBLE else View.GONE

        // 回调当前图片列表
        deliverResultToSelf(attachments)
    }

}
