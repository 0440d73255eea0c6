/*
 * Sends BSKLog records to per-store log producer clients, fetching temporary credentials through
 * BSKStsRegister when none are held or they have expired. initStoreConfigs must run first, since
 * clients are built only from its configs, by refreshConfigsAndClines or startAllClients, after
 * the credentials are written into them. Each add launches on a dispatcher that runs one block at
 * a time, refreshes credentials and clients if needed, converts the record and hands it to that
 * store's client.
 */
package com.ixvoro.android.bslog.ktcore

import android.content.Context

import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import com.aliyun.sls.android.producer.LogProducerResult
import com.ixvoro.android.bslog.ktcore.sts.BSKStsCredentials
import com.ixvoro.android.bslog.ktcore.sts.BSKStsRegister

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BSKLogManager(val context: Context, val project: String, var uid:String, var data:String, var stsRegistServerUrl:String, var stsAliEndpoint:String) {

    /**
     * Null until the first fetch; replaced only when null or outTime() reports expiry.
     */
    var credentials:BSKStsCredentials? = null
    val tag ="BSKLogManager"
    /**
     * Both maps are keyed by store name, with at most one client per configured store.
     */
    var configMap = HashMap<String, LogProducerConfig>()
    var clientMap = HashMap<String, LogProducerClient>()
    /**
     * Runs one coroutine's work at a time, so the maps, the credentials and the clients are never
     * changed or used by two at once.
     */
    private val logDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * destroy cancels this scope, so adds launched afterwards never run.
     */
    private val scope = CoroutineScope( Job(null) + logDispatcher )

    /**
     * A duplicate store name overwrites the earlier config. The key, secret and token given here
     * are overwritten by resetSecurityToken before any client is built. Stores added after
     * credentials are fetched get no client until those credentials expire or startAllClients
     * runs.
     */
    @Throws(LogProducerException::class)
    fun initStoreConfigs(vararg stores:String){
        for(store in stores){
            val config = LogProducerConfig(stsAliEndpoint, project, store,"keyid","sec","token")
            // 设置发送日志的最大内存占用总量
            config.setPacketLogBytes(1024 * 1024) // 1 MB
            // 设置上传日志的条数大小，即最大日志条数大小
            config.setPacketLogCount(1024) //1024
            // 设置发包的超时时间
            config.setPacketTimeout(30000)  // 30 s
            // 设置缓存的总日志大小
            config.setMaxBufferLimit(64 * 1024 * 1024) //64 MB
            // 设置当前可用的发送线程数, 应该大于 0
            config.setSendThreadCount(1)
            // 设置数据可以入库的标志
            config.setPersistent(0)
            // 设置入库的指定路径
            // 请确保文件父目录已存在  数据库文件    project_store.dat
            val path = "${project}_${store}.dat"
            // For project "app" and store "events" the file is <filesDir>/app_events.dat.
            config.setPersistentFilePath(context.filesDir.absolutePath+"/"+path)
            // 设置是否在入库时强制刷用
            config.setPersistentForceFlush(1)
            // 设置最大数据库文件的数量
            config.setPersistentMaxFileCount(10)
            // 设置最大数据库文件的大小
            config.setPersistentMaxFileSize(1024 * 1024) // 1 MB
            // 设置最大数据库日志的条数
            config.setPersistentMaxLogCount(1024 * 64)
            configMap.put(store,config)
        }

        android.util.Log.d(tag,"initStoreConfigs finish")
    }

    /**
     * Returns null for a store initStoreConfigs never named.
     */
    fun getConfig(store: String):LogProducerConfig?{
        return configMap[store]
    }

    /**
     * Does nothing while the held credentials are valid; otherwise fetches new ones and rebuilds
     * every client so each carries the new token.
     */
    suspend fun refreshConfigsAndClines(){
        withContext(logDispatcher){
            if(credentials == null || credentials!!.outTime()) {
                refreshCredentials()
                for (config in configMap) {
                    config.value.resetSecurityToken(credentials!!.accessKeyId, credentials!!.accessKeySecret, credentials!!.securityToken)
                    val logProducerClient = LogProducerClient(config.value, logProducerCallback)

                    // The map entry is replaced only after the new client exists.
                    val oldClient = clientMap[config.key]
                    if (oldClient != null) {
                        oldClient.destroyLogProducer()
                    }
                    clientMap[config.key] = logProducerClient
                }
                android.util.Log.i(tag, "have refresh Credentials and clients")
            }
        }
    }

    suspend fun refreshCredentials(){
        withContext(logDispatcher){
            // The expiry check is repeated here because startAllClients calls this directly;
            // whatever requestStsCredentials returns is stored.
            if(credentials == null || credentials!!.outTime()) {
                val stsRegister = BSKStsRegister(stsRegistServerUrl, project, uid, data)
                credentials = stsRegister.requestStsCredentials()
                android.util.Log.d(tag, "have requested a new Credentials")
            }
        }
    }


    fun add(store: String,log:BSKLog) {
        add(store,log,0)
    }

    /**
     * The flag reaches addLog unchanged; the record's map is read later on the dispatcher, so
     * changes made to it after this call can still appear in the sent log.
     */
    fun add(store: String,log:BSKLog,flag:Int = 0) {
        scope.launch(logDispatcher) {
            //进行请求凭证的刷新和clients的刷新
            refreshConfigsAndClines()

            // Credentials and clients are refreshed even for a record with no fields, which is
            // then dropped.
            if (log.data.size == 0) {
                return@launch
            }
            //创建日志数据对象
            val logProducerLog = Log()

            // Date.time gives epoch milliseconds; with no logTime, no time is set here.
            if (log.logTime != null) {
                //设置ali阿里日志库的日志时间
                logProducerLog.setLogTime(log.logTime!!.time)
            }
            //遍历设置日志的自定义字段内容
            for (entry in log.data) {
                logProducerLog.putContent(entry.key, entry.value)
            }
            // Looked up after the refresh so a just-rebuilt client is used.
            val logclient = clientMap[store]
            if (logclient != null) {
                logclient.addLog(logProducerLog, flag)
            } else {
                android.util.Log.e(tag, "can't get store client: " + store)
            }

        }
    }

    fun add(store: String, loglist: List<BSKLog>) {
        // An empty list returns before launching, so no refresh happens; records here always go
        // with flag 0, and field-less ones are skipped one by one.
        if (loglist.size == 0) {
            return
        }

        scope.launch(logDispatcher){
            //进行请求凭证的刷新和clients的刷新
            refreshConfigsAndClines()
            for (log in loglist) {
                if (log.data.size == 0) {
                    continue
                }
                //创建日志数据对象
                val logProducerLog = Log()

                if (log.logTime != null) {
                    //设置ali阿里日志库的日志时间
                    logProducerLog.setLogTime(log.logTime!!.time)
                }
                //遍历设置日志的自定义字段内容
                for (entry in log.data) {
                    logProducerLog.putContent(entry.key, entry.value)
                }
                val logclient = clientMap[store]
                if (logclient != null) {
                    logclient.addLog(logProducerLog, 0)
                } else {
                    android.util.Log.e(tag, "can't get store client: " + store)
                }
            }
        }
    }

    /**
     * Runs on the caller's thread, not the dispatcher; an exception from any client is logged and
     * skips the remaining clients and the scope cancel.
     */
    fun destroy() {
        try {
            for (client in clientMap) {
                client.value.destroyLogProducer()
            }
            scope.cancel()
        } catch (e: Exception) {
            android.util.Log.e(tag,"destory has exception",e)
        }
    }


    /**
     * 实现产生日志的回调函数
     */
    val logProducerCallback:LogProducerCallback = LogProducerCallback { result, code, errorMessage, bytes, rawBytesSize ->
        android.util.Log.d(tag, String.format("logProducerCallback %s reqId:%s errorMessage:%s logBytes:%s compressedBytes:%s",
            LogProducerResult.fromInt(result), code, errorMessage, bytes, rawBytesSize
            ))
    }

    /**
     * Rebuilds every client whenever the credentials are valid, even if they were not just
     * fetched; if they stay null or expired, no client is touched.
     */
    fun startAllClients(){
        scope.launch(logDispatcher) {
            refreshCredentials()
            if(credentials != null && !credentials!!.outTime()) {
                for (config in configMap) {
                    config.value.resetSecurityToken(credentials!!.accessKeyId, credentials!!.accessKeySecret, credentials!!.securityToken)
                    val logProducerClient = LogProducerClient(config.value, logProducerCallback)
                    // A client an add call already built is destroyed once its replacement exists.
                    clientMap.put(config.key, logProducerClient)?.destroyLogProducer()
                }
                android.util.Log.d(tag, "startAllClients success")
            }else{
                android.util.Log.e(tag, "startAllClients fail, can't refresh credentials")
            }
        }
    }
}
