/*
 * Holds the app's shared networking setup: one OkHttpClient with 60-second timeouts, logging and
 * the NetworkLogger interceptor, and two lazily built Retrofit instances that share it and differ
 * only in base URL. Callers get API interfaces through createService or createServiceWeb, each of
 * which builds its Retrofit on first use and reuses it afterwards. Both Retrofit instances use the
 * same lenient Gson and the RxJava2 call adapter, so service methods may return Rx types.
 */
package com.tallalia.ApiClient

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.tallalia.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {

    /**
     * Lenient parsing accepts JSON that strict Gson would reject, and with HTML escaping off,
     * characters such as < and = are written as they are.
     */
    var gson: Gson = GsonBuilder().disableHtmlEscaping().setLenient().create()

    private var retrofit: Retrofit? = null
    private var retrofitWeb: Retrofit? = null

    /**
     * Built once when the object is first initialized; application interceptors run in the order
     * added, so the first logging interceptor records each request before NetworkLogger appends
     * its query parameters.
     */
    private val okHttpClient = run {
        val httpClient = OkHttpClient().newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    setLevel(if (BuildConfig.BUILD_TYPE.contentEquals("debug")) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
                    // The token value is masked in the log output, while request and response
                    // bodies are logged in full in debug builds only.
                    redactHeader("Authorization-Token")
                }
            )
            .cache(null)
            .addInterceptor(NetworkLogger())
        when {
            BuildConfig.BUILD_TYPE.contentEquals("debug") -> {
                httpClient.addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                    redactHeader("Authorization-Token")
                })
            }
        }
        httpClient.build()
    }

    private val client: Retrofit
        get() {
            if (ApiClient.retrofit == null) {
                // Converter order matters: the scalars converter comes first, so String and
                // primitive types are sent and read as plain text, and all other types fall
                // through to Gson.
                ApiClient.retrofit = Retrofit.Builder()
                    .baseUrl("https://appsapi.vendor.example/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(ApiClient.gson))
                    .client(okHttpClient)
                    .build()
            }
            return ApiClient.retrofit!!
        }

    private val clientWeb: Retrofit
        get() {
            if (ApiClient.retrofitWeb == null) {
                // Same configuration as client, including the shared okHttpClient, but pointed at
                // the second base URL.
                ApiClient.retrofitWeb = Retrofit.Builder()
                    .baseUrl("https://api.vendor.example/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(ApiClient.gson))
                    .client(okHttpClient)
                    .build()
            }
            return ApiClient.retrofitWeb!!
        }


    /**
     * Each call creates a new proxy for serviceClass; only the Retrofit behind it is cached.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        return client.create(serviceClass)
    }

    fun <S> createServiceWeb(serviceClass: Class<S>): S {
        return clientWeb.create(serviceClass)
    }
}
