package com.gallera.stream

/** Xtream live stream: server host, credentials, stream id and file extension. */
data class XtreamLive(val host: String, val user: String, val pass: String, val id: String, val ext: String)
