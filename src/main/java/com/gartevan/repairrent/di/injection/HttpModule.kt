/*
 * Builds one OkHttpClient and one Retrofit instance, and hands out ApiService implementations that
 * share them. Calls pass through BufferingInterceptor as an application interceptor.
 * CacheControlInterceptor and then CommonParamsInterceptor run as network interceptors, in the
 * order they were added. Cookies from every response are stored in CookieStore, and those returned
 * for a URL are sent with later requests to it. Responses are parsed with Gson, and calls are
 * exposed as RxJava2 types.
 */
package com.gartevan.repairrent.di.injection

import android.content.Context
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.CookieStore
import com.gartevan.repairrent.util.SslHelper
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit

class HttpModule (private val app : AppApplication){
    val paramsInterceptor = HttpModule.CommonParamsInterceptor(app)
    val httpClient : OkHttpClient
    /**
     * Read and written by the cookie jar below for every request and response.
     */
    private val cookieStore = CookieStore.getInstance()
    val mHttpClientBuilder = OkHttpClient.Builder()
    /**
     * Used for both connect and read timeouts, so a stalled server fails a call after 5 seconds.
     */
    private val timeoutSeconds : Long = 5
    private val mRetrofit : Retrofit

    /**
     * The client must be fully configured before Retrofit is built, because Retrofit captures
     * httpClient.
     */
    init {
        mHttpClientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        mHttpClientBuilder.addNetworkInterceptor(CacheControlInterceptor())
                .addInterceptor(BufferingInterceptor())
                .addNetworkInterceptor(paramsInterceptor)
                .sslSocketFactory(SslHelper.createSslSocketFactory(), SslHelper())
                .hostnameVerifier(SslHelper.SslHostnameVerifier())
                .cookieJar(object: CookieJar{
                    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
                        for(cookie in cookies) {
                            cookieStore.add(url, cookie)
                        }
                    }

                    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
                        return cookieStore.get(url)
                    }
                })
                .build()
        httpClient = mHttpClientBuilder.build()
        mRetrofit = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(ApiConstants.baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Each call asks the shared Retrofit for a new ApiService proxy with the same client, base URL
     * and converters.
     */
    fun createHttpService() : ApiService {
        return mRetrofit.create(ApiService::class.java)
    }

    /**
     * Appends fixed version, platform and channel query parameters to every outgoing URL.
     */
    class CommonParamsInterceptor(private val context: Context) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            val params = StringBuffer()
            if (request.url().toString().contains("?")) {
                params.append("&")
            } else {
                params.append("?")
            }
            params.append("v=1.0")
            params.append("&os=android")
            params.append("&channel=1")
            val url = String.format("%s%s", request.url(), params.toString())
            requestBuilder.url(url)
            return chain.proceed(requestBuilder.build())
        }
    }

    /**
     * Reads the whole response body into memory and rebuilds the response around those bytes,
     * keeping the content type.
     */
    class BufferingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain?): Response {
            val originalResponse = chain!!.proceed(chain.request())
            // The !! operators throw a NullPointerException if the response has no body.
            val type = originalResponse.body()!!.contentType()
            // bytes() consumes the original stream, so the response must be given the rebuilt
            // body.
            val content = originalResponse.body()!!.bytes()
            val body = ResponseBody.create(type, content)
            return originalResponse.newBuilder().body(body).build()
        }

    }

    /**
     * Lets callers steer caching through two request headers: "fresh" forces a network fetch, and
     * "CacheControlMaxAge" supplies a max-age for responses.
     */
    class CacheControlInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain?): Response {
            val request = chain!!.request()
            val builder = request.newBuilder()
            if (request.header("fresh") != null) {
                builder.cacheControl(CacheControl.FORCE_NETWORK)
            }
            val originalResponse = chain.proceed(builder.build())
            // If the server sends no Cache-Control, or one that forbids or limits caching, the
            // caller's max-age replaces it. For example, "no-cache" with CacheControlMaxAge 60
            // becomes "public, max-age=60".
            val cacheControl = originalResponse.header("Cache-Control")
            if (cacheControl == null || cacheControl.contains("no-store") || cacheControl.contains("no-cache")
                    || cacheControl.contains("must-revalidate") || cacheControl.contains("max-age=0")) {
                if (request.header("CacheControlMaxAge") != null) {
                    return originalResponse
                            .newBuilder()
                            .header("Cache-Control",
                                    "public, max-age=" + request.header("CacheControlMaxAge")).build()
                }
            }
            // Responses whose Cache-Control allows caching, and requests without
            // CacheControlMaxAge, are returned unchanged.
            return originalResponse
        }
    }

}
