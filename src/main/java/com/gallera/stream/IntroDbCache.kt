package com.gallera.stream

import okhttp3.Request
import java.util.Collections

/**
 * Answers of TheIntroDB by request URL. A successful answer (even one without segments) is kept
 * for the process; a failed request is not, so it is asked again on the next episode start.
 */
object IntroCache {
    private val mem: MutableMap<String, String> = Collections.synchronizedMap(
        object : LinkedHashMap<String, String>(32, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?) = size > 200
        }
    )

    /** Blocking: call off the main thread. Null on a network error or a non-2xx answer. */
    fun fetch(url: String): String? {
        mem[url]?.let { return it }
        val body = runCatching {
            IntroDb.client.newCall(Request.Builder().url(url).build()).execute()
                .use { if (it.isSuccessful) it.body?.string() else null }
        }.getOrNull() ?: return null
        mem[url] = body
        return body
    }
}
