/*
 * Full-screen activity that shows one image whose path or URL comes from the "path" Intent extra.
 * It sets black system bars with light icons and finishes at once when the extra is missing.
 */
package com.ixvoro.android.commonlib.ui.image

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.databinding.ImagePreviewBinding
import com.ixvoro.android.commonlib.util.loadViewImageHttp
import com.gyf.immersionbar.ImmersionBar

/**
 * 图片预览
 */
class ImagePreviewActivity : BaseActivity() {

    private lateinit var binding: ImagePreviewBinding

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_preview)

        // fitsSystemWindows(true) keeps the image inside the area between the black status bar and
        // the black navigation bar.
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).statusBarColor(R.color.black)
            .navigationBarColor(R.color.black).fitsSystemWindows(true).init()
        // DataBindingUtil.setContentView inflates image_preview again and binds to that view tree,
        // so ivImage belongs to the layout now on screen.
        binding = DataBindingUtil.setContentView(this, R.layout.image_preview)

        // Without a path there is nothing to show, so the activity closes without loading
        // anything.
        val path = intent.getStringExtra("path")
        if (path == null) {
            finish()
        } else {
            binding.ivImage.loadViewImageHttp(path)
        }
    }

}
