/*
 * Saves a bitmap as a quality-100 JPEG through MediaStore. saveImage uses the Pictures path on API
 * 30 and above and the DCIM/Camera path below it. Each path inserts a row, streams the compressed
 * bitmap into its URI, then updates the row, and returns false when the insert or the output
 * stream yields null.
 */
package com.ixvoro.android.commonlib.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object ImageSaver {
    private fun saveToDcim(context: Context, bitmap: Bitmap): Boolean {
        val now = System.currentTimeMillis()
        val date = Date(now)
        val df = SimpleDateFormat("yyyyMMdd-HHmmss")
        val name = df.format(date)
        // The name has one-second resolution, so two saves within the same second share a display
        // name.
        val fname = String.format("wuzhishan_%s.jpg", name)

        val relativePath = Environment.DIRECTORY_DCIM + "/Camera"
        // 创建ContentValues
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fname)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH and IS_PENDING exist only from API 29, so older devices get just the
            // name and type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
                put(MediaStore.Images.Media.IS_PENDING, true)
            }
        }
        // 插入到媒体数据库
        val uri = context.contentResolver
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        // 保存图片
        context.contentResolver.openOutputStream(uri)?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        } ?: return false
        // The final update re-sends the whole values set, now with IS_PENDING false; below API 29
        // it rewrites the same name and type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 更新媒体索引
            values.put(MediaStore.Images.Media.IS_PENDING, false)
        }
        context.contentResolver.update(uri, values, null, null)
        return true
    }

    private fun saveToPictures(
        context: Context,
        bitmap: Bitmap,
    ): Boolean {
        val now = System.currentTimeMillis()
        val date = Date(now)
        val df = SimpleDateFormat("yyyyMMdd-HHmmss")
        val name = df.format(date)
        val fname = String.format("wuzhishan_%s.jpg", name)
        val values = ContentValues()
        values.put(
            MediaStore.Images.Media.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + File.separator + "ExampleApp"
        )
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fname)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // MediaStore dates are in seconds, hence the division by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)
        // One day ahead, in seconds: with now = 1,000,000 ms it is (1,000,000 + 86,400,000) / 1000
        // = 87,400.
        values.put(
            MediaStore.MediaColumns.DATE_EXPIRES,
            (now + 24 * 60 * 60 * 1000) / 1000
        )
        values.put(MediaStore.Images.Media.IS_PENDING, true)
        val uri: Uri? = context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
        )
        return if (uri != null) {
            // The elvis return leaves the whole function with false when no stream can be opened.
            context.contentResolver.openOutputStream(uri)?.use { os ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            } ?: return false
            // Only the pending flag and a null expiry are sent, so the finished image is published
            // and no longer set to expire.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, false)
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
            context.contentResolver.update(uri, values, null, null)
            true
        } else {
            false
        }
    }

    fun saveImage(context: Context, bitmap: Bitmap): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveToPictures(context, bitmap)
        } else {
            saveToDcim(context, bitmap)
        }
    }
}
