package com.gallera.stream

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Xmltv {

    // ═══════════════════ Tampon fichier des programmes ═══════════════════════

    /**
     * Écrit les programmes dans un fichier tampon (textes tronqués) pour les
     * rejouer ensuite, dans le même ordre, vers un [EpgDb.Appender].
     */
    class FileSink(file: File) : EpgDb.Sink {
        @Volatile
        var count = 0
        /**
         * Records sit in this 64 KiB buffer until flushed, so out must be flushed or closed before
         * replay reads the file.
         */
        val out = DataOutputStream(BufferedOutputStream(FileOutputStream(file), 65536))

        override fun add(start: Long, stop: Long, channel: String, title: String, desc: String) {
            // writeUTF rejects strings over 65535 encoded bytes. At up to 3 bytes per char, 500
            // chars need at most 1500 bytes and 2000 chars at most 6000.
            out.writeUTF(channel.take(500))
            out.writeLong(start)
            out.writeLong(stop)
            out.writeUTF(title.take(500))
            out.writeUTF(desc.take(2000))
            count++
        }

        /** Relit les [count] programmes écrits dans [file] et les transmet à [appender]. */
        fun replay(file: File, appender: EpgDb.Appender) {
            DataInputStream(BufferedInputStream(FileInputStream(file), 65536)).use { input ->
                val total = count
                for (i in 0 until total) {
                    val channel = input.readUTF()
                    val start = input.readLong()
                    val stop = input.readLong()
                    val title = input.readUTF()
                    val desc = input.readUTF()
                    appender.add(start, stop, channel, title, desc)
                }
            }
        }
    }

    // ═══════════════════ Wrapper pour les fenêtres d'EPG ═════════════════════

    class Win(val at: Long, val list: List<*>)

    /** Programme gardé en mémoire quand la base ne peut pas être ouverte. */
    class Show(val start: Long, val stop: Long, val title: String, val desc: String)

    // ═══════════════════ Retry / fill keys ══════════════════════════════════════

    /**
     * Relit la liste des chaînes du guide après 2 s, 6 s puis 15 s, et s'arrête
     * au premier essai réussi.
     */
    fun scheduleKeysRetry(c: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            // The pauses add up, so attempts run about 2, 8 and 23 s after the call.
            val delays = longArrayOf(2000L, 6000L, 15000L)
            for (i in 0 until 3) {
                delay(delays[i])
                if (fillKeys(c, "nouvel essai")) {
                    channelCount = dbKeys.size
                    Diag.event("EPG", "Liste des chaînes du guide récupérée au nouvel essai : ${dbKeys.size} chaînes", null)
                    EpgFull.version++
                    return@launch
                }
            }
            Diag.event("EPG", "Liste des chaînes du guide toujours illisible après 3 essais ; nouvelle tentative à la prochaine relecture (5 min)", null)
        }
    }
}
