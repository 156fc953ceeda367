package com.gallera.stream

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A wrong TV code is refused on every route, and five wrong codes lock the server even for the right one.
@RunWith(RobolectricTestRunner::class)
class PhoneImportCodeTest {
    @Test
    fun wrongCodesRefusedThenLocked() {
        val pi = startRemote(ApplicationProvider.getApplicationContext<Context>())!!
        try {
            val bad = if (pi.code == "1234") "4321" else "1234"
            assertEquals(404, phoneCall(pi.port, "/api/nothing?code=${pi.code}").first)
            assertEquals(403, phoneCall(pi.port, "/send", mapOf("code" to bad, "url" to "http://127.0.0.1/x.m3u")).first)
            assertEquals(403, phoneCall(pi.port, "/api/state?code=$bad").first)
            repeat(3) { phoneCall(pi.port, "/login", mapOf("code" to bad)) }
            assertEquals(429, phoneCall(pi.port, "/api/state?code=${pi.code}").first)
        } finally { onStopAll() }
    }
}
