/*
 * Talks to the TV's phone server over HTTP: phoneCall sends one request and returns status and
 * body. The test pairs, imports an Xtream login, searches the playlist and hides a live group,
 * checking PlaylistStore afterwards; finally stops the server and clears the hidden groups.
 */
package com.gallera.stream

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** One request to the phone server on [port]: status and body. */
fun phoneCall(port: Int, path: String, form: Map<String, String>? = null, raw: String? = null): Pair<Int, String> {
    val c = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
    // A raw body wins over the form; form values are URL-encoded and keys go as given. With
    // neither, data stays null and the call is a GET.
    val data = raw ?: form?.entries?.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
    if (data != null) {
        // Turning output on makes HttpURLConnection send the body as a POST.
        c.doOutput = true
        c.outputStream.use { o -> o.write(data.toByteArray()) }
    }
    // For 400 and above, inputStream throws, so the body (for example of a 403) is read from
    // errorStream.
    val body = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes().toString(Charsets.UTF_8) }
    return c.responseCode to body
}

// The phone opens the TV's server (startRemote), sends an Xtream login that becomes the playlist, then
// searches it through the remote page's /api; hiding a live group on /m (/msave) hides it on the TV.
@RunWith(RobolectricTestRunner::class)
class PhoneImportTest {
    @Test
    fun phoneSendsPlaylistAndSearchesIt() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val pi = startRemote(ctx)!!
        try {
            assertTrue(pi.port in 8765..8775 && pi.code.matches(Regex("\\d{4}")))
            assertTrue(phoneCall(pi.port, "/?c=${pi.code}").second.contains("action=\"/send\""))
            val sent = phoneCall(pi.port, "/send", mapOf("code" to pi.code, "host" to Servers.iptvBase, "user" to "demo", "pass" to "demo123"))
            assertEquals(200, sent.first)
            // Idles the main looper in turns of 100 ms, up to 200 tries (about 20 s), until the
            // sent login has loaded channels.
            for (i in 0 until 200) {
                if (PlaylistStore.getChannels().isNotEmpty()) break
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100)
            }
            val found = phoneCall(pi.port, "/api/search?code=${pi.code}&q=Sport")
            assertEquals(200, found.first)
            assertTrue(found.second, found.second.contains("\"t\":\"Sport Eins HD\""))
            assertTrue(phoneCall(pi.port, "/r?code=${pi.code}").second.contains("/api/"))
            assertTrue(phoneCall(pi.port, "/m?code=${pi.code}").second.contains("/msave"))
            assertTrue(phoneCall(pi.port, "/api/mgroups?code=${pi.code}").second.contains("{\"g\":\"DE | Sport\""))
            // lg names the live group to hide; lc and vg stay empty.
            assertEquals(200, phoneCall(pi.port, "/msave?code=${pi.code}", raw = """{"lg":["DE | Sport"],"lc":[],"vg":[]}""").first)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(PlaylistStore.channels.any { it.group == "DE | Sport" })
            // Hidden from channels but still in rawChannels: the group is filtered out, not
            // dropped.
            assertTrue(PlaylistStore.rawChannels.any { it.group == "DE | Sport" })
        } finally { onStopAll(); LiveEdit.hiddenGroups.clear(); LiveEdit.save(ctx) }
    }
}
