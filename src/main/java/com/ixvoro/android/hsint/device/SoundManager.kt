/*
 * Keeps one SoundPool for the whole process and loads two raw sounds into it once init supplies
 * the application context. A cache maps each resource id to its pool sound id, so repeated loads
 * reuse the same sound.
 */
package com.ixvoro.android.hsint.device

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator
import com.ixvoro.android.hsint.core.util.log.Logger

/**
 * 声音管理器
 */
@SuppressLint("StaticFieldLeak")
object SoundManager {
    private lateinit var application: Application
    private lateinit var vibrator: Vibrator

    private val soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 100)
    /**
     * Keys are raw resource ids; values are the sound ids returned by SoundPool.load.
     */
    private val loadedSounds = HashMap<Int, Int>()

    /**
     * Must run before loadSound, because loadSound reads the lateinit application.
     */
    fun init(context: Context) {
        application = context.applicationContext as Application
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        loadSound(R.raw.beep)
        loadSound(R.raw.alert)
    }

    private fun loadSound(resId: Int): Int {
        val cacheId = loadedSounds[resId]
        if (cacheId != null) {
            return cacheId
        }
        return try {
            val newCacheId = soundPool.load(application, resId, 1)
            loadedSounds[resId] = newCacheId
            newCacheId
        } catch (exception: Resources.NotFoundException) {
            Logger.error("MediaManager", "load sound error: ${exception.message}", exception)
            -1
        }
    }
}
