package com.gallera.stream

import java.time.Duration
import okhttp3.Dns
import okhttp3.OkHttpClient

/**
 * Client für Dienste außerhalb des eigenen DNS (etwa DNS-over-HTTPS selbst): Systemauflösung,
 * dieselben Interceptoren und derselbe Verbindungspool wie [Net.base], Zeitlimit [timeout].
 */
fun Net.external(timeout: Duration): OkHttpClient = base.newBuilder()
    .dns(Dns.SYSTEM)
    .connectTimeout(timeout)
    .readTimeout(timeout)
    .build()
