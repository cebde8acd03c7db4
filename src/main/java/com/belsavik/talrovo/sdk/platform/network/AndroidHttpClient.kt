/*
 * Carries SDK HTTP calls over OkHttp. request adds the query parameters to the URL, builds an
 * OkHttp Request from the URI, headers and body, and then enqueues the call. The response reaches
 * the listener only through the callback from responseCallbackFactory, so request returns before
 * any reply arrives.
 */
package com.belsavik.talrovo.sdk.platform.network

import android.net.Uri
import com.belsavik.talrovo.sdk.exception.TalroVoSdkException
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod
import com.belsavik.talrovo.sdk.jobs.network.HttpResponseListener
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class AndroidHttpClient(
    private val okHttpClient: OkHttpClient,
    private val responseCallbackFactory: ResponseCallback.Factory
) : PlatformHttpClient {

    override fun request(
        url: String,
        httpMethod: HttpMethod,
        parameters: Map<String, Set<String>>,
        headers: Map<String, String>,
        body: ByteArray?,
        httpResponseListener: HttpResponseListener
    ) {
        val uri = buildUri(url, parameters)
        val request = buildRequest(uri, headers, httpMethod, body)
        okHttpClient.newCall(request).enqueue(responseCallbackFactory.create(httpResponseListener))
    }

    internal fun buildRequest(
        uri: Uri,
        headers: Map<String, String>,
        httpMethod: HttpMethod,
        body: ByteArray?
    ): Request {
        // The key lookup is exact and case-sensitive, so a lower-case content-type key is
        // rejected.
        if (!headers.containsKey("Content-Type")) {
            throw TalroVoSdkException("You must supply a Content-Type header")
        }
        return Request.Builder()
            .url(uri.toString())
            .headers(headers.toHeaders())
            .apply {
                // A body is built for every method and GET ignores it. A null body becomes an
                // empty one, so PUT, POST, DELETE and PATCH always send a body.
                val requestBody = createRequestBody(headers, body)
                when (httpMethod) {
                    HttpMethod.GET -> get()
                    HttpMethod.PUT -> put(requestBody)
                    HttpMethod.POST -> post(requestBody)
                    HttpMethod.DELETE -> delete(requestBody)
                    HttpMethod.PATCH -> patch(requestBody)
                }
            }
            .build()
    }

    internal fun buildUri(url: String, parameters: Map<String, Set<String>>): Uri {
        val builder = Uri.parse(url).buildUpon()
        parameters.forEach { requestParameter ->
            requestParameter.value.forEach {
                builder.appendQueryParameter(requestParameter.key, it)
            }
        }
        return builder.build()
    }

    private fun createRequestBody(headers: Map<String, String>, body: ByteArray?) =
        (body ?: byteArrayOf())
            .toRequestBody(headers["Content-Type"]?.toMediaTypeOrNull())
}
