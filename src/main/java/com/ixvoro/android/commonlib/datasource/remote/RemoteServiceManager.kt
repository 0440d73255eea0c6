/*
 * Builds CaptainApi clients around one shared OkHttpClient and a current server. getService wraps
 * a base URL in a RemoteServiceProxy, and setServer switches the target and drops any cached
 * service. addCommonHeaders and addAuthHeaders decorate outgoing request builders with login,
 * device, app, language and region headers, all read fresh on every call.
 */
package com.ixvoro.android.commonlib.datasource.remote

import android.os.Build

import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.capture.LanguageManager
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.hsint.core.domain.model.Authorization
import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.Server
import com.github.gzuliyujiang.oaid.DeviceIdentifier

import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import org.joda.time.DateTime

/**
 * Initialising this object reads the server list once and starts on the saved server, else on its
 * first entry, so an empty list makes first access fail.
 */
object RemoteServiceManager {

    /**
     * client
     */
    private val okHttpClient = buildOkHttpClient()

    /**
     * Created once when the object initialises and passed to every proxy that getService builds.
     * All services therefore share one connection pool, these timeouts and retry on connection
     * failure.
     */
    private fun buildOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val timeout = 20L
        // 各项超时均为 20 秒
        builder.connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)

        return builder.build()
    }

    /**
     * 区域 natCode，用作 X-Nat 请求头
     */
    private val natCode : String
        get() = CommondriverAppManager.getApp().getServerConfig().getNatCode()

    /**
     * Read through a getter, as natCode is, so each request carries the language and region in
     * force at that moment rather than at start-up.
     */
    private val language: String
        get() {
            return LanguageManager.language.languageType
        }


    /**
     * 公共请求头
     */
    fun addCommonHeaders(requestBuilder: Request.Builder){
        val loginInfo = UserRepositoryImpl.getLoginInfo()
        // Login headers are added only for a login that is non-null and not LoginInfo.EMPTY.
        // Logged-out requests still get every device and app header below.
        if (loginInfo != null && loginInfo != LoginInfo.EMPTY) {
            requestBuilder.addHeader("user", loginInfo.code)
            requestBuilder.addHeader("authorityToken", loginInfo.token)
        }
        // uuid is new for every request, and clientTime is the current time in Joda's ISO-8601
        // form. Connection: close asks for the connection to be closed after the response instead
        // of being reused.
        requestBuilder.addHeader("systemType", "android").addHeader("systemVersion", Build.VERSION.SDK_INT.toString()).addHeader("clientTime", DateTime.now().toString()).addHeader("appVersion", CommondriverAppManager.getVersionCode().toString()).addHeader("appPackage", CommondriverAppManager.getPackageName()).addHeader("uuid", UUID.randomUUID().toString()).addHeader("lang-type", language).addHeader("X-Nat", natCode)
                .addHeader("Connection", "close").addHeader("DeviceId", DeviceIdentifier.getClientId()).addHeader("Model", Build.MODEL)
    }

    /**
     * 带 Authorization 的请求头
     */
    fun addAuthHeaders(requestBuilder: Request.Builder){
        val loginInfo = UserRepositoryImpl.getLoginInfo()
        // The !! throws NullPointerException when no authorization exists, so one must be
        // available before this is called. The user header, by contrast, stays optional.
        val headerValue = Authorization.getAuthorization()!!
        requestBuilder.addHeader("Authorization", headerValue)
        if (loginInfo != null && loginInfo != LoginInfo.EMPTY) {
            requestBuilder.addHeader("user", loginInfo.code)
        }
        // Unlike addCommonHeaders, this set omits authorityToken, Connection, DeviceId and Model.
        requestBuilder.addHeader("systemType", "android").addHeader("systemVersion", Build.VERSION.SDK_INT.toString()).addHeader("clientTime", DateTime.now().toString()).addHeader("appVersion", CommondriverAppManager.getVersionCode().toString()).addHeader("appPackage", CommondriverAppManager.getPackageName()).addHeader("uuid", UUID.randomUUID().toString()).addHeader("lang-type", language).addHeader("X-Nat", natCode)
    }

    /**
     * 所有的服务器
     */
    val servers: List<Server> = CommondriverAppManager.getApp().getServerConfig().getServers()



    /**
     * FEP 地址
     */
    private var fepUrl: String = "http://${DatabaseAccess.getPreferences().getString("fep_ip", "")}"

    /**
     * 当前服务器
     */
    private var currentServer: Server = servers.firstOrNull { it.id == ServerRepository.getSelectedServerSetting().value } ?: servers[0]

    /**
     * 获取验证码的KEY
     */
    val verifyKey: String
        get() = currentServer.getConfig("VERIFY_KEY", "YOUR_VERIFY_KEY")!!

    /**
     * 获取验证码URL
     */
    val verifyUrl: String
        get() = currentServer.getConfig("VERIFY_URL_KEY", "http://captchatest.example/")!!

    /**
     * 服务缓存
     */
    private var cachedService: CaptainApi? = null

    /**
     * 获取服务
     */
    fun getService(serverType: RemoteServiceProxy.ServerType = RemoteServiceProxy.ServerType.SERVER_TYPE_DEFAULT): CaptainApi {
        // Returns cachedService when one is set; otherwise a new proxy is built for this call.
        // Only SERVER_TYPE_FEP selects fepUrl, and any other type targets currentServer.baseUrl as
        // SERVER_TYPE_DEFAULT.
        return (cachedService
                ?: run {
                    if (serverType === RemoteServiceProxy.ServerType.SERVER_TYPE_FEP) {//FEP服务
                        // fepUrl was read from the fep_ip preference once, at initialisation, so a
                        // later change to that preference is not seen here.
                        RemoteServiceProxy(fepUrl, okHttpClient, serverType).create(CaptainApi::class.java)
                    } else {
                        RemoteServiceProxy(currentServer.baseUrl, okHttpClient, RemoteServiceProxy.ServerType.SERVER_TYPE_DEFAULT).create(CaptainApi::class.java)
                    }
                }
                )
    }

    /**
     * 切换服务器，并清除缓存的服务
     */
    fun setServer(server: Server) {
        // An equal server leaves everything untouched. A different one replaces currentServer and
        // clears cachedService, so the next default getService targets the new base URL.
        if(currentServer != server) {
            currentServer = server
            cachedService = null
        }
    }
}
