/*
 * Reads res/raw/servers.json once and serves it as a ServerSource. onCreate starts the app
 * manager, the stored language, the photo picker's image loader and push, in that order. Custom
 * push messages are parsed and posted to LiveEventBus under MainActivity's key. Subclasses may
 * override the server source, the default language and the language list.
 */
package com.ixvoro.android.commonlib

import android.app.Application
import android.content.Context
import cn.bingoogolapple.photopicker.imageloader.BGAImage
import com.ixvoro.android.bpush.BPushManager
import com.ixvoro.android.bpush.PushConfig
import com.ixvoro.android.commonlib.capture.GlideImageLoader
import com.ixvoro.android.commonlib.capture.LanguageManager
import com.ixvoro.android.commonlib.datasource.push.CustomMessage
import com.ixvoro.android.commonlib.ui.main.MainActivity
import com.ixvoro.android.commonlib.server.ServerSource
import com.ixvoro.android.hsint.core.domain.model.Cambodia
import com.ixvoro.android.hsint.core.domain.model.Chinese
import com.ixvoro.android.hsint.core.domain.model.English
import com.ixvoro.android.hsint.core.domain.model.Language
import com.ixvoro.android.hsint.core.domain.model.Malaysia
import com.ixvoro.android.hsint.core.domain.model.Server
import com.ixvoro.android.hsint.core.domain.model.Thailand
import com.ixvoro.android.hsint.core.domain.model.Vietnamese
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import org.json.JSONObject

/**
 * The application: starts the app manager, the stored language and push. Servers, natCode and
 * the push settings come from res/raw/servers.json.
 */
open class CommonBaseApplication : Application() {

    /**
     * Parsed on first use, which happens in onCreate when the push block is read; a missing or
     * malformed file throws there.
     */
    private val settings: JSONObject by lazy {
        JSONObject(resources.openRawResource(R.raw.servers).bufferedReader().use { it.readText() })
    }

    private val serverSource: ServerSource by lazy {
        val servers = ArrayList<Server>()
        // Each entry needs id, name, baseUrl and updateUrl, or getInt/getString throws
        // JSONException. Two entries give two Server objects in file order.
        val array = settings.getJSONArray("servers")
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val server = Server(item.getInt("id"), item.getString("name"), item.getString("baseUrl"), item.getString("updateUrl"))
            // configs is optional; {"k": "v"} in it leads to server.putConfig("k", "v").
            item.optJSONObject("configs")?.let { configs ->
                configs.keys().forEach { key -> server.putConfig(key, configs.getString(key)) }
            }
            servers.add(server)
        }
        // Both keys are required. The returned source hands out the same list and strings on every
        // call.
        val serverName = settings.getString("serverName")
        val natCode = settings.getString("natCode")
        object : ServerSource {
            override fun getServers(): List<Server> = servers
            override fun getServerName(): String = serverName
            override fun getNatCode(): String = natCode
        }
    }

    override fun onCreate() {
        super.onCreate()
        CommondriverAppManager.init(this)
        LanguageManager.refreshLanguage()
        // The photo picker's views show images through this loader.
        BGAImage.setImageLoader(GlideImageLoader())
        val push = settings.getJSONObject("push")
        // The push block and its projectId and baseUrl keys must exist, or getJSONObject/getString
        // throws and onCreate fails.
        BPushManager.getInstance().init(this, PushConfig(push.getString("projectId")), false)
        // init resets the base URL, so it is set afterwards.
        BPushManager.getInstance().setBaseUrl(push.getString("baseUrl"))
        // Custom push messages (such as how many people view a page) go to the screens observing them.
        PushAgent.getInstance(this).setMessageHandler(object : UmengMessageHandler() {
            override fun dealWithCustomMessage(context: Context, msg: UMessage) {
                // Gson maps the message's raw JSON onto commonlib's CustomMessage, not the bpush
                // one, and the result is posted to observers of MainActivity.customMessageKey.
                LiveEventBus.get(MainActivity.customMessageKey, CustomMessage::class.java)
                    .post(Gson().fromJson(msg.raw.toString(), CustomMessage::class.java))
            }
        })
    }

    open fun getServerConfig(): ServerSource = serverSource

    open fun getDefaultLanguage(): Language = Chinese

    open fun supportedLanguages(): List<Language> = listOf(Chinese, English, Vietnamese, Malaysia, Thailand, Cambodia)
}
