package com.gallera.stream

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Client of the network test (NetCheck): the app's resolver, no interceptors of Net.base (the
 * requests carry their own headers) and no retry, so a failed probe counts as lost.
 */
fun createHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .dns(TivizDns)
    .connectTimeout(6, TimeUnit.SECONDS)
    .readTimeout(20, TimeUnit.SECONDS)
    .retryOnConnectionFailure(false)
    .build()
