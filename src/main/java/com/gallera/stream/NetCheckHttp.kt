package com.gallera.stream

import okhttp3.OkHttpClient

/**
 * Client of the network test (NetCheck): the app's resolver, no interceptors of Net.base (the
 * requests carry their own headers) and no retry, so a failed probe counts as lost.
 */
fun createHttpClient(): OkHttpClient = NetLambda(3)() as OkHttpClient
