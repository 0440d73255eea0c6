/*
 * Turns one annotated service-interface method into an OkHttp request and maps the reply to a
 * RemoteResult or a typed exception. Builder reads the method's return type and its Url, Get,
 * Paged, Param, Body and Part annotations once. It produces a RemoteServiceMethod that holds the
 * URL, the request kind and a map from argument index to parameter name. On each call, execute
 * builds the URL or body from the argument array and adds headers chosen by the proxy's server
 * type. It then sends the call, parses the body as a BaseResponse of the declared type, and throws
 * on HTTP errors, empty or unparsable bodies, NO_AUTH, or failed non-paged replies.
 */
package com.ixvoro.android.commonlib.datasource.remote

import com.ixvoro.android.commonlib.capture.JsonManager
import com.ixvoro.android.commonlib.capture.toJson
import com.ixvoro.android.commonlib.datasource.remote.annotation.Get
import com.ixvoro.android.commonlib.datasource.remote.annotation.Paged
import com.ixvoro.android.commonlib.datasource.remote.annotation.Url
import com.ixvoro.android.commonlib.datasource.remote.annotation.Param
import com.ixvoro.android.commonlib.datasource.remote.annotation.Part
import com.ixvoro.android.commonlib.datasource.remote.annotation.Body
import com.ixvoro.android.commonlib.datasource.remote.response.BaseResponse
import com.ixvoro.android.hsint.core.domain.exception.RemoteConnectionException
import com.ixvoro.android.hsint.core.domain.exception.RemoteEmptyBodyException
import com.ixvoro.android.hsint.core.domain.exception.RemoteErrorDataException
import com.ixvoro.android.hsint.core.domain.exception.RemoteFailureException
import com.ixvoro.android.hsint.core.domain.exception.RemoteHttpException
import com.ixvoro.android.hsint.core.domain.exception.RemoteKickOutException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URLConnection

/**
 * 描述：缓存方法及参数注解，生成请求
 */
class RemoteServiceMethod<R>(
    private val remoteServiceProxy: RemoteServiceProxy,
    private val relateUrl: String,
    private val requestType: RemoteServiceProxy.RequestType,
    private val parameterNameMap: HashMap<Int, String>,
    private val responseRawType: Type,
    private val isGet: Boolean,
    private val isPaged: Boolean) {

    companion object {
        private val JSON_MEDIA_TYPE = "application/json".toMediaTypeOrNull()
        /**
         * Compared with BaseResponse.errorType; a match is treated as an expired login even when
         * the HTTP status is 2xx.
         */
        private val KICK_OUT_ERROR_TYPE = "NO_AUTH"
    }

    /**
     * Picks the first entry of the message list, then enMessage, then an empty string, so the
     * result is never null.
     */
    private fun getErrorMessage(response: BaseResponse<R>): String {
        val errorMessage = response.message?.firstOrNull()
        if (!response.errorCode.isNullOrBlank()) {
            val errorCodeMessage = "code:${response.errorCode}"
        }
        return errorMessage ?: response.enMessage ?: ""
    }

    fun execute(args: Array<out Any?>?): RemoteResult<R> {
        val requestBuilder = Request.Builder()
        // This base URL is kept for POST and for GET without parameters; a GET that has parameters
        // replaces it below.
        requestBuilder.url(remoteServiceProxy.baseUrl + relateUrl)
        if (isGet) {
            if (parameterNameMap.isNotEmpty()) {
                val urlBuilder = (remoteServiceProxy.baseUrl + relateUrl).toHttpUrl().newBuilder()
                parameterNameMap.forEach { 
                    // Arguments that are null are left out of the query string entirely instead of
                    // being sent as empty values.
                    if (args?.get(it.key) != null) {
                        urlBuilder.addQueryParameter(it.value, args[it.key].toString())
                    }
                }
                requestBuilder.url(urlBuilder.build())
            }
            requestBuilder.get()
        } else {
            val requestBody = when (requestType) {
                RemoteServiceProxy.RequestType.BODY_TYPE -> {    // 参数作为 Body
                    // Only the first argument is serialized; a null argument is sent as an empty
                    // JSON object "{}".
                    val json = args!![0]?.toJson() ?: "{}"
                    RequestBody.create(JSON_MEDIA_TYPE, json)
                }
                RemoteServiceProxy.RequestType.PART_TYPE -> { // 参数作为文件上传
                    // Expects exactly one argument, a local file path string. The MIME type is
                    // guessed from the file name, and the part is always named "file" and sent
                    // with a fixed extra form field.
                    if (args != null && args.size == 1){
                        val file = File(args[0] as String)
                        val fileBody = RequestBody.create(guessContentType(file.name).toMediaTypeOrNull(), file);
                        MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.name, fileBody)
                            .addFormDataPart("aliOssBizDir","ADVICE")
                           .build()
                    }else{
                        throw IllegalArgumentException("上传图片参数必须传一个图片路径")
                    }
                }

                
                else -> {
                    val map = HashMap<String, Any?>()
                    val formBuilder = FormBody.Builder()
                    // Each argument is turned into text with toString(), so a null argument is
                    // sent as the literal text "null" instead of being skipped as in GET.
                    parameterNameMap.forEach {
                        formBuilder.add(it.value, args!![it.key].toString())
                        map[it.value] = args[it.key]
                    }
                    formBuilder.build()
                }
            }



            requestBuilder.post(requestBody)
        }

        // FEP servers get the auth headers; every other server type gets the common headers.
        if (remoteServiceProxy.serverType == RemoteServiceProxy.ServerType.SERVER_TYPE_FEP) {
            RemoteServiceManager.addAuthHeaders(requestBuilder)
        } else {
            RemoteServiceManager.addCommonHeaders(requestBuilder)
        }

        val httpResponse: Response
        try {
            // Any failure while sending, including I/O errors and timeouts, is wrapped in
            // RemoteConnectionException, so callers can tell a network failure from a server
            // answer.
            httpResponse = FirebasePerfOkHttpClient.execute(remoteServiceProxy.okHttpClient.newCall(requestBuilder.build()))
        } catch (e: Exception) {
            throw RemoteConnectionException(e)
        }

        // use closes the response, and with it the body stream, on every return and throw below.
        httpResponse.use {
            val responseBody = httpResponse.body
            // The body is parsed before the status code is checked, so an error reply that carries
            // JSON can still supply its own message.
            val response: BaseResponse<R>? = httpResponse.body?.charStream()?.let { reader ->
                JsonManager.fromReader(reader, object : ParameterizedType {
                    override fun getActualTypeArguments(): Array<Type> {
                        return arrayOf(responseRawType)
                    }

                    override fun getOwnerType(): Type {
                        return BaseResponse::class.java
                    }

                    override fun getRawType(): Type {
                        return BaseResponse::class.java
                    }
                })
            }
            // Falls back to the HTTP status line when nothing could be parsed, for example "500
            // Internal Server Error".
            val errorMessage = response?.let { getErrorMessage(it) } ?: "${httpResponse.code} ${httpResponse.message}"

            // 根据响应码处理
            if (!httpResponse.isSuccessful) {
                // A 401 is reported as a kick-out, the same as a NO_AUTH business error; every
                // other non-2xx code becomes RemoteHttpException with its code.
                if (httpResponse.code == 401){  // 登陆过期
                    throw RemoteKickOutException(errorMessage)
                }else{
                    throw RemoteHttpException(httpResponse.code, errorMessage)
                }
            }

            // 针对不同的业务异常处理
            when {
                responseBody == null -> throw RemoteEmptyBodyException()  // 空 Body 异常
                response == null -> throw RemoteErrorDataException()      // Body JSON 异常
                response.errorType == KICK_OUT_ERROR_TYPE -> {  // 登陆过期
                    val msg = response.message?.firstOrNull() ?: "登录失效"
                    throw RemoteKickOutException(msg)
                }
                // Paged requests skip this check, so a paged call with success false still returns
                // normally.
                !isPaged && !response.success -> throw RemoteFailureException(errorMessage)
            }

            if (isPaged){
                // response cannot be null here, because the null case has already thrown above.
                val msg = response!!.message?.firstOrNull()
                // Paged results carry the success flag and first message, so the caller can decide
                // what to do with a failed page.
                return RemoteResult(response.data, response.dataList, response.dataSize,response.success,msg)
            }
            // Reaching this line means the reply parsed and reported success; success and message
            // keep their constructor defaults.
            return RemoteResult(response?.data, response?.dataList, response?.dataSize)
        }
    }
    /**
     * Looks up the MIME type from the file extension in the JDK file-name map, for example
     * "photo.png" gives "image/png". An unknown extension falls back to
     * "application/octet-stream".
     */
    fun guessContentType(fileName: String?): String {
        var contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName)
        if (null == contentType) {
            contentType = "application/octet-stream"
        }
        return contentType
    }

    /**
     * Checks one interface method once and captures what execute needs. requestType and
     * parameterNameMap are shared by all parameters, so parameters are parsed in index order and
     * what an earlier parameter sets affects later ones.
     */
    class Builder<R>(
        private val remoteServiceProxy: RemoteServiceProxy,
        private val method: Method) {

        private val methodAnnotations: Array<Annotation>
        private val parameterAnnotationsArray: Array<Array<Annotation>>
        private var url: String? = null
        private var requestType = RemoteServiceProxy.RequestType.PARAM_TYPE
        private val parameterNameMap = HashMap<Int, String>()
        private var isGet = false
        private var isPaged = false

        init {
            methodAnnotations = method.annotations
            parameterAnnotationsArray = method.parameterAnnotations
        }

        /**
         * Accepts only Url (at most once), Get and Paged; any other runtime annotation on the
         * method makes building fail.
         */
        private fun parseMethodAnnotation(annotation: Annotation) {
            when (annotation) {
                is Url -> {    // 方法 Url 注解
                    if (url != null) {
                        throw IllegalArgumentException("方法只支持一个 Url 注解")
                    }
                    url = annotation.value
                }
                is Get -> {     // 方法 Get 注解
                    isGet = true
                }
                is Paged -> {
                    isPaged = true
                }
                else -> throw IllegalArgumentException("不支持 ${annotation.javaClass} 注解")
            }
        }

        /**
         * name stays "" for a Body or Part parameter, and that index is still put in the map.
         */
        private fun parseParameterAnnotations(index: Int, annotations: Array<out Annotation>) {
            var name = ""
            var hasParamAnnotation = false
            for (annotation in annotations) {
                when (annotation) {
                    is Param -> {    // 参数 Param 注解
                        hasParamAnnotation = true
                        // Once any earlier parameter has set Body or Part, a later Param is
                        // rejected.
                        if (requestType == RemoteServiceProxy.RequestType.BODY_TYPE || requestType == RemoteServiceProxy.RequestType.PART_TYPE){
                            throw IllegalArgumentException("只允许一个参数 Body 或 Part")
                        }
                        name = annotation.name
                    }
                    is Body -> {    // 参数 Body 注解
                        if (requestType == RemoteServiceProxy.RequestType.BODY_TYPE || requestType == RemoteServiceProxy.RequestType.PART_TYPE){
                            throw IllegalArgumentException("只允许一个参数 Body 或 Part")
                        }
                        requestType = RemoteServiceProxy.RequestType.BODY_TYPE
                    }
                    is Part -> {    // 参数 Part 注解
                        if (requestType == RemoteServiceProxy.RequestType.BODY_TYPE || requestType == RemoteServiceProxy.RequestType.PART_TYPE){
                            throw IllegalArgumentException("只允许一个参数 Body 或 Part")
                        }
                        requestType = RemoteServiceProxy.RequestType.PART_TYPE
                    }
                }
            }
            // After a Body or Part has been seen, a later parameter with no annotation passes this
            // check and is stored with an empty name.
            if (requestType == RemoteServiceProxy.RequestType.PARAM_TYPE && !hasParamAnnotation) {
                throw IllegalArgumentException("每个参数必须添加 Param 或 Body 或 Part 注解")
            }

            parameterNameMap[index] = name
        }

        fun build(): RemoteServiceMethod<R> {
            val genericReturnType = method.genericReturnType
            var isLegal = false
            lateinit var responseRawType: Type
            // The return type must be RemoteResult<X>, and X becomes the data type used when the
            // reply is parsed; a raw or other return type is rejected.
            if (genericReturnType is ParameterizedType) {
                if (genericReturnType.rawType === RemoteResult::class.java) {
                    isLegal = true
                    responseRawType = genericReturnType.actualTypeArguments[0]
                }
            }

            if (!isLegal) {
                throw IllegalArgumentException("返回类型必须是 RemoteResult")
            }

            for (annotation in methodAnnotations) {
                parseMethodAnnotation(annotation)
            }

            // A method with no Url annotation fails here, after its method annotations are read
            // but before its parameters are.
            if (url == null) {
                throw IllegalArgumentException("方法必须添加 Url 注解")
            }

            for (i in parameterAnnotationsArray.indices) {
                parseParameterAnnotations(i, parameterAnnotationsArray[i])
            }

            return RemoteServiceMethod(remoteServiceProxy, url!!, requestType, parameterNameMap, responseRawType,isGet,isPaged)
        }
    }
}
