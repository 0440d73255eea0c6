/*
 * Bottom-sheet picker that gets one image either from the camera or from the gallery, compresses
 * it into a new file in the app's image cache and hands that file's absolute path to the
 * registered callback. Each button first requests permissions, then starts an activity for a
 * result. On success it shows a loading view while the bitmap is decoded with Glide and saved
 * through CommondriverAppManager. The observer of that background work hides the loading view and,
 * only when saving returned true, delivers the path and closes the picker.
 */
package com.ixvoro.android.commonlib.ui.image

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.databinding.ImagePickBinding
import com.ixvoro.android.kit.view.BestBindingFragment
import com.ixvoro.android.kit.view.BestFragment.Callback
import com.bumptech.glide.Glide
import java.util.concurrent.Callable

/**
 * 拍照/相册
 */
class ImagePickFragment : BestBindingFragment<ImagePickBinding>() {
    private val maxWidth = 960
    private val maxHeight = 1280

    /**
     * Registers the callback that deliverResult later feeds with the saved file's absolute path,
     * and returns this so the call can be chained before showing.
     */
    fun setCropCallback(callback: Callback<String>): ImagePickFragment {
        putDefaultCallback(callback)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.image_pick)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog window exists, rather than in onCreate.
        applyDialogStyle()
    }

    override fun onViewReady() {
        super.onViewReady()
        // A single listener serves all three views and picks the action by comparing the clicked
        // view against each binding view.
        setOnClickListeners(listOf(binding.tvTakePhoto, binding.tvImagePick, binding.tvCancel)) {
            when (it) {
                binding.tvTakePhoto -> takePhoto()
                binding.tvImagePick -> pickFromGallery()
                binding.tvCancel -> {
                    close()
                }
            }
        }
    }

    /**
     * 相册选择
     */
    @Suppress("deprecation")
    private fun pickFromGallery() {
        // The callback receives one Boolean for the whole permission set; on false nothing happens
        // and the picker stays open.
        requestPermissions(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), object : Callback<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivityForResult(intent, object : Callback<Pair<Boolean, Intent?>> {
                            override fun onResult(result: Pair<Boolean, Intent?>) {
                                val res = result.first
                                val data = result.second
                                // A cancelled pick, or a result without an Intent, leaves the
                                // picker open with no loading view shown.
                                if (res == true && data != null) {
                                    // 把图片保存到应用私有目录
                                    val file = CommondriverAppManager.createImageFile()
                                    showLoadingRes(R.string.text_loading)
                                    // Glide's submit().get() blocks until decoding finishes, and
                                    // Glide does not allow that call on the main thread. This
                                    // depends on fetchLiveData running the Callable on another
                                    // thread.
                                    fetchLiveData(Callable {
                                        // 压缩图片并且存储了
                                        try {
                                            val uri = data.data
                                            val bitmap = Glide.with(requireContext()).asBitmap()
                                                .load(uri)
                                                .submit()
                                                .get()
                                            // The try block's value, the result of
                                            // saveImageToCache, is the Callable's result. When an
                                            // exception is caught, the value of logError becomes
                                            // the result instead, so the observer sees something
                                            // other than true.
                                            CommondriverAppManager.saveImageToCache(file?.path, bitmap)
                                        } catch (e: Exception) {
                                            logError(e)
                                        }
                                    }).observe(asFragment(), Observer {
                                        // The loading view is hidden for every outcome, but the
                                        // path is delivered and the picker closed only when the
                                        // result is exactly true.
                                        core.uiKit.hideLoadingView()
                                        if (it == true) {
                                            // 加载完毕
                                            deliverResult(file?.absolutePath)
                                            close()
                                        }
                                    })
                                }
                            }
                        })
                    }
                }
            })
    }

    /**
     * 拍照
     */
    @Suppress("deprecation")
    private fun takePhoto() {
        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : Callback<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        // The camera writes its full-size picture straight into photoFile through
                        // EXTRA_OUTPUT, so the returned Intent is not needed. The write-grant flag
                        // lets the camera app write to that Uri.
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val photoFile = CommondriverAppManager.createImageFile()
                        val uri: Uri? = core.getFileKit().toUri(photoFile)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        startActivityForResult(intent, object : Callback<Pair<Boolean, Intent?>> {
                            override fun onResult(result: Pair<Boolean, Intent?>) {
                                if (result.first == true) {
                                    // 把图片保存到应用私有目录
                                    val file = CommondriverAppManager.createImageFile()
                                    showLoadingRes(R.string.text_loading)
                                    fetchLiveData(Callable {
                                        val bitmap = Glide.with(requireContext()).asBitmap()
                                            .load(photoFile)
                                            .submit()
                                            .get()
                                        // This branch has no try/catch, so an exception from Glide
                                        // or from saving leaves the Callable instead of producing
                                        // false.
                                        val res = CommondriverAppManager.saveImageToCache(file?.path, bitmap)
                                        // 尝试添加摄像头拍照的图片到系统相册
                                        if (res) {
                                            // The raw photo is added to the system gallery only
                                            // after the compressed copy has been saved.
                                            core.getFileKit().addToGallery(photoFile)
                                        }
                                        return@Callable res
                                    }).observe(asFragment(), Observer {
                                        core.uiKit.hideLoadingView()
                                        if (it == true) {
                                            // 加载完毕，用户可以开始裁剪
                                            deliverResult(file?.absolutePath)
                                            close()
                                        }
                                    })
                                }
                            }
                        })
                    }
                }
            }
        )
    }

}
