/*
 * Builds a local video playback journal for reports. takeForReport reads the rotated ".1" file and
 * then the live file, deletes both, and puts a header with device and network details in front of
 * the text, trimmed to a size limit. giveBack writes undelivered text back at the head of the live
 * file. Both run on one single-thread executor, so reads, deletes and write-backs happen in the
 * order they are submitted.
 */
package com.gallera.stream

import android.content.Context
import android.os.Build
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Journal de lecture vidéo local, joint aux rapports : au relevé, il est lu puis vidé.
 */
object VideoJournal {
    /**
     * A single worker thread serializes every file access. takeForReport blocks its caller on
     * get() until the read and delete finish.
     */
    private val exec: ExecutorService = Executors.newSingleThreadExecutor()
    @Volatile private var file: File? = null
    private val df = SimpleDateFormat("", Locale.FRANCE)

    /**
     * Lit puis vide le journal (fichier courant + précédent) ; renvoie le rapport complet
     * et le texte relevé.
     */
    fun takeForReport(ctx: Context): Pair<String, String> {
        // This falls back to the default path under filesDir when no file has been set, so a
        // report can still be taken.
        val f = file ?: File(ctx.applicationContext.filesDir, "video_journal.txt")
        // Any failure inside the task, or an interrupted get(), turns into an empty string, and
        // the report is still built.
        val taken = runCatching {
            exec.submit(Callable {
                val live = f
                val old = File(live.path + ".1")
                // The old file is read before the live one, so older lines come first in the text.
                val s = (if (old.exists()) old.readText() else "") + (if (live.exists()) live.readText() else "")
                // Vidé dès la lecture.
                old.delete(); live.delete()
                // Both files have already been deleted here, so the journal is empty until
                // giveBack or new writes fill it again.
                s
            }).get()
        }.getOrDefault("")
        val head = "JOURNAL LECTURE VIDÉO · Tiviz 1.1.96\n" +
            "Appareil : ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE}\n" +
            "Réseau : ${EpgDb.link(ctx)}${PanelSync.tunnelInfo(ctx)}\n" +
            "Contenu : uniquement les lignes écrites depuis le relevé précédent (le relevé vide le journal).\n" +
            "Journal : inactif (activez-le dans le menu du lecteur ou redemandez ce relevé)\n" +
            "Lecture : [SESSION] = nouvelle chaîne ; [ÉCH] = mesure chaque seconde (réseau reçu, débit vidéo envoyé au décodeur, tampon, images affichées / perdues / sautées jusqu'à l'image clé) ; [PTS] = saut d'horodatage vidéo ; [PERTE] = images perdues ; [CLÉ] = décodage repris à l'image clé suivante (flux abîmé) ; [ÉTAPES] = chaque seconde, images extraites du flux (entières ou champs entrelacés haut / bas) puis décodeur (entrées acceptées / refusées, sorties, rendues, jetées, image retenue) ; [PES] = paquets vidéo avec / sans horodatage ; [GEL] = plus aucune image envoyée au décodeur depuis 2 s alors que le lecteur est prêt, avec l'étape bloquée ; [ERREUR] = erreur du lecteur.\n\n"
        // Borne la taille du relevé : on garde la fin et on signale la coupe.
        val room = 148_000 - head.length
        // For example, with a 1,000-character head the room is 147,000. A 200,000-character
        // journal keeps its last 146,980 characters behind a 15-character marker, giving a total
        // of 147,995, just under 148,000.
        val journal = if (taken.length > room) "…(début coupé)\n" + taken.takeLast(147_980 - head.length) else taken
        // Only the report gets the placeholder. The raw text is returned unchanged.
        val report = head + journal.ifBlank { "Aucune nouvelle ligne depuis le relevé précédent (journal éteint ou aucune lecture)." }
        // The second value is the untrimmed text, so passing it to giveBack restores everything
        // that was read, including any part cut from the report.
        return report to taken
    }

    /** Remet en tête du journal un relevé qui n'a pas été livré. */
    fun giveBack(taken: String) {
        // An empty string would only cause a needless rewrite of the file.
        if (taken.isEmpty()) return
        exec.execute {
            // The text is written back only when the file field is set. Otherwise it is dropped.
            val f = file ?: return@execute
            // The given text is placed before the current content, so restored older lines stay
            // ahead of lines written after the report was taken. Write errors are ignored.
            runCatching { f.writeText(taken + (if (f.exists()) f.readText() else "")) }
        }
    }

    class Listener : AnalyticsListener {
        override fun onAudioInputFormatChanged(t: AnalyticsListener.EventTime, f: Format, d: androidx.media3.exoplayer.DecoderReuseEvaluation?) { }
        override fun onAudioUnderrun(t: AnalyticsListener.EventTime, size: Int, ms: Long, elapsed: Long) { }
        override fun onVideoInputFormatChanged(t: AnalyticsListener.EventTime, f: Format, d: androidx.media3.exoplayer.DecoderReuseEvaluation?) { }
        override fun onDroppedVideoFrames(t: AnalyticsListener.EventTime, n: Int, ms: Long) { }
        override fun onVideoCodecError(t: AnalyticsListener.EventTime, e: Exception) { }
        override fun onVideoDecoderInitialized(t: AnalyticsListener.EventTime, n: String, at: Long, ms: Long) { }
        override fun onVideoDecoderReleased(t: AnalyticsListener.EventTime, n: String) { }
        override fun onPlaybackStateChanged(t: AnalyticsListener.EventTime, s: Int) { }
        override fun onPlayerError(t: AnalyticsListener.EventTime, e: PlaybackException) { }
        override fun onLoadStarted(t: AnalyticsListener.EventTime, l: LoadEventInfo, m: MediaLoadData) { }
        override fun onLoadCompleted(t: AnalyticsListener.EventTime, l: LoadEventInfo, m: MediaLoadData) { }
        override fun onLoadCanceled(t: AnalyticsListener.EventTime, l: LoadEventInfo, m: MediaLoadData) { }
        override fun onLoadError(t: AnalyticsListener.EventTime, l: LoadEventInfo, m: MediaLoadData, e: IOException, cancelled: Boolean) { }
        override fun onVideoSizeChanged(t: AnalyticsListener.EventTime, size: VideoSize) { }
        override fun onSurfaceSizeChanged(t: AnalyticsListener.EventTime, w: Int, h: Int) { }
        override fun onRenderedFirstFrame(t: AnalyticsListener.EventTime, o: Any, ms: Long) { }
        override fun onPositionDiscontinuity(t: AnalyticsListener.EventTime, o: Player.PositionInfo, n: Player.PositionInfo, r: Int) { }
    }
}
