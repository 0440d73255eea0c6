/*
 * Foreground service whose only work is to hold a foreground notification while it runs. Each
 * start creates the low-importance notification channel on Android O and later, builds the
 * notification and calls startForeground, passing the media projection type on Android Q and
 * later. onDestroy takes the notification down again.
 */
package com.ixvoro.android.commonlib.manager.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.ixvoro.android.commonlib.R

/**
 * 截屏前台服务：MediaProjection 只能在 mediaProjection 类型的前台服务运行时取得。
 * MainActivity / WebViewActivity 申请截屏权限前 startService，截屏结束或取消后 stopService。
 */
class MediaService : Service() {

    companion object {
        /**
         * Creating a channel with an id that already exists on a later start does not add a second
         * channel.
         */
        private const val channelId = "media_projection"
        private const val notificationId = 103
    }

    /**
     * The service is started only; binding yields no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, getString(R.string.media_service_channel), NotificationManager.IMPORTANCE_LOW
            )
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle(getString(R.string.media_service_channel))
            .setContentText(getString(R.string.media_service_text))
            .build()
        // Android Q added the startForeground overload that takes a service type; earlier versions
        // use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(notificationId, notification)
        }
        // Not restarted by the system: a projection can only come from the user's consent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // true also removes the notification.
        stopForeground(true)
        super.onDestroy()
    }
}
