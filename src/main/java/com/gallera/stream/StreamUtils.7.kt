package com.gallera.stream

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.WorkManager
import com.jakewharton.processphoenix.ProcessPhoenix
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import kotlin.io.deleteRecursively

object StreamUtils {

    @JvmField
    @Volatile
    var running = false

    @JvmField
    var season = 0

    /** Réinit automatique panel : purge TOUTE la persistance pour repartir d'un compte vierge. */
    @JvmStatic
    fun wipeAndRestart(ctx: Context, marker: Long) {
        // Nothing here resets this flag, so within one process a second call returns at once and
        // only the first one wipes.
        if (running) return
        running = true
        val app = ctx.applicationContext
        Diag.append("ERROR", "Panel : appareil supprimé, remise à zéro complète", "")
        // The id is read before the purge so step 4 can write it back.
        val deviceId = app.getSharedPreferences("zapy_device", Context.MODE_PRIVATE).getString("id", null)
        // 0) annule les workers AVANT de vider le disque
        runCatching { WorkManager.getInstance(app).cancelAllWork() }
        // 1) préférences : on CLEAR la valeur (efface le XML) puis on SUPPRIME l'objet.
        File(app.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach { xml ->
            val name = xml.name.removeSuffix(".xml")
            // Clearing first also empties the instance the process may already hold, not just the
            // XML file.
            runCatching { app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit() }
            runCatching { app.deleteSharedPreferences(name) }
        }
        // 2) bases Room / SQLite
        runCatching { app.databaseList().forEach { app.deleteDatabase(it) } }
        // 3) fichiers et caches
        listOfNotNull(app.filesDir, app.cacheDir, app.noBackupFilesDir, app.codeCacheDir, app.externalCacheDir)
            .forEach { dir -> dir.listFiles()?.forEach { f -> runCatching { f.deleteRecursively() } } }
        // 4) réinstalle l'identifiant + le marqueur "reset déjà fait"
        app.getSharedPreferences("zapy_device", Context.MODE_PRIVATE).edit()
            .apply { if (deviceId != null) putString("id", deviceId) }
            .putLong("panel_reset_done", marker)
            .commit()
        // 5) relance de l'application sur le thread principal
        Handler(Looper.getMainLooper()).post {
            try {
                // Any failure to restart is logged rather than thrown.
                ProcessPhoenix.triggerRebirth(app)
            } catch (t: Throwable) {
                Diag.append("ERROR", "Panel : impossible de relancer", t.toString())
            }
        }
    }

    /** Écrit la liste d'épisodes (et leurs variantes) dans le flux. */
    @JvmStatic
    @Throws(IOException::class)
    fun writeEpisodes(stream: DataOutputStream, list: List<Episode>) {
        // A reader must take these fields in exactly this order.
        stream.writeInt(list.size)
        for (episode in list) {
            stream.writeInt(episode.season)
            stream.writeInt(episode.num)
            str(stream, episode.title)
            str(stream, episode.url)
            str(stream, episode.quality)
            // The variant count comes before the variants so a reader knows how many to read.
            stream.writeInt(episode.variants.size)
            for (variant in episode.variants) {
                str(stream, variant.url)
                str(stream, variant.label)
                str(stream, variant.quality)
                str(stream, variant.lang)
            }
        }
    }

    /** Chaîne UTF-8 préfixée par sa longueur ; -1 pour null. */
    @JvmStatic
    @Throws(IOException::class)
    fun str(stream: DataOutputStream, s: String?) {
        if (s == null) {
            // -1 keeps null apart from the empty string, which writes 0 and no bytes.
            stream.writeInt(-1)
            return
        }
        // The prefix counts UTF-8 bytes, not characters: "Été" is 3 characters but 5 bytes.
        val bytes = s.toByteArray(Charsets.UTF_8)
        stream.writeInt(bytes.size)
        stream.write(bytes)
    }

    @JvmStatic
    fun of(it: Item): String? = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(it)), it.id, it.kind == Kind.LIVE)

}
