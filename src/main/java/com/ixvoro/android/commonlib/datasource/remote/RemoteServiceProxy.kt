/*
 * Turns an interface into a dynamic Java proxy. Every call on that proxy becomes a
 * RemoteServiceMethod built from the invoked Method and this handler, which supplies the base URL,
 * client and server type, and it is executed with the call's arguments.
 */
package com.ixvoro.android.commonlib.datasource.remote

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

import okhttp3.OkHttpClient

class RemoteServiceProxy constructor(val baseUrl: String, val okHttpClient: OkHttpClient, val serverType: RemoteServiceProxy.ServerType) : InvocationHandler {

    fun <T> create(remoteService: Class<T>): T {
        // Proxy.newProxyInstance accepts only interfaces and throws IllegalArgumentException for a
        // class. The cast to T is unchecked.
        return Proxy.newProxyInstance(remoteService.classLoader, arrayOf<Class<*>>(remoteService), this) as T
    }

    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
        // A new RemoteServiceMethod is built on every call; args is null for methods without
        // parameters.
        val methodHandler = RemoteServiceMethod.Builder<Any?>(this, method).build()
        return methodHandler.execute(args)
    }

    enum class RequestType {
        PARAM_TYPE,
        BODY_TYPE,
        PART_TYPE
    }

    enum class ServerType {
        SERVER_TYPE_DEFAULT,
        SERVER_TYPE_FEP
    }
}
