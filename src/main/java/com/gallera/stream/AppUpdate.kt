package com.gallera.stream

import android.content.Context
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Téléchargement de l'APK d'une mise à jour dans le cache (racine « cache » du FileProvider). */
object AppUpdate {
    /**
     * Blocking download of info.apkUrl to cache/update/tiviz-<name>.apk. onProgress gets 0..100
     * when the size is known (at most once per percent). A partial file never stays behind.
     */
    fun downloadSync(ctx: Context, info: UpdateInfo, onProgress: (Int) -> Unit): Result<File> = runCatching {
        val dir = File(ctx.applicationContext.cacheDir, "update").apply { mkdirs() }
        // Older downloads are dropped first.
        dir.listFiles()?.forEach { it.delete() }
        val safe = info.name.replace(Regex("[^0-9A-Za-z._-]"), "_")
        val out = File(dir, "tiviz-$safe.apk")
        val part = File(dir, out.name + ".part")
        try {
            Net.withTimeouts(15, 60).newCall(Request.Builder().url(info.apkUrl).build()).execute().use { r ->
                if (!r.isSuccessful) throw IOException("HTTP ${r.code}")
                val body = r.body ?: throw IOException("réponse vide")
                val total = body.contentLength()
                var done = 0L
                var last = -1
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            output.write(buf, 0, n)
                            done += n
                            if (total > 0) {
                                val pct = (done * 100 / total).toInt().coerceIn(0, 100)
                                if (pct != last) { last = pct; onProgress(pct) }
                            }
                        }
                    }
                }
                if (total > 0 && done != total) throw IOException("téléchargement incomplet")
            }
            if (!part.renameTo(out)) throw IOException("écriture impossible")
            out
        } finally {
            part.delete()
        }
    }
}
