package com.gallera.stream

import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Where a fixed resolver address of the code is asked (UDP/53). The system property
 * `gallera.dns.server` ("host:port", for tests and local runs) sends every such query to that
 * resolver instead, so no fixed outside address is called.
 */
fun dnsTarget(ip: String): InetSocketAddress = System.getProperty("gallera.dns.server")
    ?.let { InetSocketAddress(it.substringBeforeLast(':'), it.substringAfterLast(':').toInt()) }
    ?: InetSocketAddress(InetAddress.getByName(ip), 53)
