/*
 * Refreshes the programme guide and, alongside it, provides small loaders for playlists and sports
 * matches. runSyncEpg downloads each primary XMLTV address into a batched SQLite writer, or into a
 * memory map when that writer cannot be opened. On partial failure it copies older rows forward
 * for channels that are still uncovered, then commits. Enabled backup sources are then tried in a
 * cascade for the channels still without programmes. Finally it records which keys each backup
 * supplied, logs French-prefixed orphans, rewrites EPG assignments and publishes a status line.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

// Mise à jour du guide : chaque source est marquée réussie ou en échec dans EpgStatus.
suspend fun runSyncEpg(context: Context, spec: EpgSync.Spec): Boolean {
    Xmltv.appCtx = context.applicationContext
    // Without a Job in the context the sync returns false at once. The job is otherwise checked
    // between sources and handed to the parsers so they can stop early.
    val job = currentCoroutineContext()[Job] ?: return false
    val liveNames = spec.live.map { it.first }.toSet()
    Xmltv.loadBackupKeys(context)
    // Each URL keeps its index in EpgMatch.BACKUPS, because that slot later picks both the source
    // name and the srcKeys entry.
    val backups = EpgMatch.BACKUPS.mapIndexed { i, u -> i to u }
        .filter { (i, _) -> Xmltv.backupOn(context, i) }
    // Deduplicated union of primary and enabled backup URLs, which is what gets recorded with a
    // commit or in preferences.
    val urls = (spec.urls + backups.map { it.second }).toSet()
    Diag.event("EPG", "Téléchargement du guide · ${spec.urls.size} adresse(s) · ${liveNames.size} chaînes")
    // Phase 1 — le guide est écrit directement dans SQLite (par lots) quand le Writer
    // est disponible, sinon dans une Map en mémoire.
    val writer = runCatching { EpgDb.Writer(context) }.getOrNull()
    val inMemory = HashMap<String, MutableList<Xmltv.Show>>()
    var lastError: String? = null
    var failed = 0
    Xmltv.lastFailed = false
    Xmltv.truncated = false
    for (u in spec.urls) {
        // Cancellation is checked before each address, and the writer is aborted so no partial
        // batch survives.
        if (!job.isActive) { writer?.abort(); throw CancellationException("XMLTV annuliert") }
        try {
            Xmltv.parse(u, liveNames, inMemory, spec.past, job, writer,
                PlaylistEpgMatcher(spec.live, if (writer != null) HashSet(writer.perChannel.keys) else inMemory.keys))
            EpgStatus.set(context, u, true)
        } catch (e: CancellationException) { writer?.abort(); throw e
        } catch (e: Exception) {
            // A failure raised after the job was cancelled is rethrown as cancellation, with the
            // original exception kept as its cause.
            if (!job.isActive) { writer?.abort(); throw CancellationException("XMLTV annuliert").also { it.initCause(e) } }
            // A PlaylistError message is shown verbatim unless it starts with "HTTP", which goes
            // through ErrorLabel instead. Only the last failure's text is kept.
            lastError = if (e is PlaylistError && e.message?.startsWith("HTTP") != true)
                e.message else ErrorLabel.display(ErrorLabel.ofThrowable(e))
            failed++
            EpgStatus.set(context, u, false)
        }
    }
    // Échec partiel : les chaînes sans nouveau programme (et absentes des secours connus)
    // gardent les lignes déjà en base.
    if (failed > 0 && writer != null && writer.total + writer.batch.size > 0) {
        // Live channels found in the backup key set, or already given programmes this run, are not
        // carried over from the old table.
        val fresh = HashSet(Xmltv.backupKeys)
        val kept = writer.perChannel
        val db = writer.d
        val keptCount = runCatching {
            // Flushing first puts pending batch rows into prog_new before the copy runs.
            writer.flush()
            // The temp table is dropped before it is created so a leftover from an interrupted run
            // cannot break CREATE.
            db.execSQL("DROP TABLE IF EXISTS temp.keep_ch")
            db.execSQL("CREATE TEMP TABLE keep_ch (ch TEXT PRIMARY KEY)")
            db.beginTransaction()
            try {
                val ins = db.compileStatement("INSERT OR IGNORE INTO keep_ch (ch) VALUES (?)")
                liveNames.forEach { n ->
                    if (!kept.containsKey(n) && n !in fresh) { ins.clearBindings(); ins.bindString(1, n); ins.executeInsert() }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            // Copies the previous rows from prog into prog_new, but only for channels listed in
            // keep_ch.
            db.execSQL("INSERT INTO prog_new (ch, s, e, t, d) SELECT ch, s, e, t, d FROM prog WHERE ch IN (SELECT ch FROM keep_ch)")
            // Recale le compte par chaîne sur ce qui a été réellement gardé.
            var channels = 0
            // Counts are read back from prog_new. For example, 12 copied rows for channel A set
            // perChannel[A] to 12, add 12 to total and add one channel.
            db.rawQuery("SELECT ch, COUNT(*) FROM prog_new WHERE ch IN (SELECT ch FROM keep_ch) GROUP BY ch", null).use {
                while (it.moveToNext()) { val n = it.getInt(1); kept[it.getString(0)] = n; writer.total += n; channels++ }
            }
            db.execSQL("DROP TABLE IF EXISTS temp.keep_ch")
            channels
        }.getOrDefault(0)
        Diag.event("EPG", "$failed adresse(s) du guide en échec (${lastError}) : ancien programme gardé pour $keptCount chaînes")
    }
    // Chaînes ayant au moins une émission.
    val withProg: Set<String> = (writer?.perChannel?.keys ?: inMemory.keys).toHashSet()
    // The unflushed batch counts too, so rows not yet written still allow a commit.
    val anyPosted = (writer?.total ?: 0) + (writer?.batch?.size ?: 0) > 0
    // committed is false when nothing was posted or when commit throws. The last argument tells
    // commit that some sources failed.
    val committed = anyPosted && runCatching {
        writer!!.commit(urls, liveNames.size, failed > 0)
    }.getOrDefault(false)
    Xmltv.lastFailed = failed > 0 || !committed
    if (!committed) writer?.abort()
    Diag.event("EPG", if (committed) "Guide de la playlist enregistré · ${withProg.size} chaînes"
        else "Guide de la playlist : rien d'enregistré (${lastError ?: "vide"})")
    if (committed && backups.isNotEmpty()) Xmltv.publish(context, "Guide de la playlist enregistré : {n} chaînes · secours en cours …")

    // Chaînes restées SANS programme (la source principale n'a pas tout couvert).
    val missing = spec.live.filter { it.first !in withProg && it.first.lowercase() !in Xmltv.banned }

    // EPG de secours en CASCADE : sources cochées de EpgMatch.BACKUPS, dans l'ordre.
    // Les chaînes obtenues sont mémorisées PAR SOURCE, et chaque source suivante ne
    // reçoit que les chaînes encore sans programme (la première source qui fournit
    // une chaîne la garde).
    val gotKeys = HashSet<String>()
    val srcKeys = Array(EpgMatch.BACKUPS.size) { HashSet<String>() }
    var pending = missing
    var backupShows = 0
    for ((i, url) in backups) {
        // Stops early once every channel is covered or the job is cancelled.
        if (pending.isEmpty() || !job.isActive) break
        val slot = i
        // Slot 0 is labelled epgshare and every other slot open-epg.
        val name = when (slot) { 0 -> "epgshare"; else -> "open-epg" }
        // Shows the position among enabled backups: with slots 0 and 2 enabled, slot 2 reads 2/2.
        Xmltv.status = "Téléchargement du guide : secours $name (${(backups.indexOf(i to url) + 1)}/${backups.size}) pour ${pending.size} chaînes sans programme …"
        // The appender is limited to pending channel names and is null if it cannot be opened.
        // Each source is given a fresh map.
        val appender = runCatching { EpgDb.Appender(context, pending.map { it.first }) }.getOrNull()
        try {
            Xmltv.parseBackup(url, pending, HashMap(), spec.past, job, appender, srcKeys[slot])
            // The number returned by finish is added to backupShows.
            backupShows += appender?.finish() ?: 0
        } catch (e: CancellationException) { appender?.finish(); throw e
        } catch (e: Exception) {
            // On NE relance PAS : on passe à la source suivante.
            backupShows += appender?.finish() ?: 0
            Diag.event("EPG", "EPG de secours $name indisponible (${if (e is PlaylistError) e.message else e.javaClass.simpleName})")
        }
        // The first source wins. If source 0 got {A,B} and source 1 reports {B,C}, slot 1 keeps
        // only {C}.
        srcKeys[slot].removeAll(gotKeys)
        gotKeys.addAll(srcKeys[slot])
        Diag.event("EPG", "EPG de secours $name : ${srcKeys[slot].size} chaînes complétées sur ${pending.size} encore sans guide")
        pending = pending.filter { it.first !in gotKeys }
    }
    if (backups.isEmpty()) Diag.event("EPG", "EPG de secours : aucun coché (Paramètres > EPG)")
    // When only the backups produced rows, the preferences are stamped anyway so this guide counts
    // as the current one.
    if (!committed && backupShows > 0) {
        context.applicationContext.getSharedPreferences("zapy_epg_db", 0).edit()
            .putLong("last", System.currentTimeMillis())
            .putString("urls", urls.sorted().joinToString("\n"))
            .putInt("wanted", liveNames.size).commit()
    }
    // Clés obtenues par source de secours.
    for (i in Xmltv.srcKeys.indices) { Xmltv.srcKeys[i].clear(); Xmltv.srcKeys[i].addAll(srcKeys[i]) }
    Xmltv.saveBackupKeys(context)
    Diag.event("EPG", "EPG de secours (total) : ${gotKeys.size} chaînes complétées sur ${missing.size} sans guide dans la playlist")
    // Traçabilité : chaînes préfixées FR dans la playlist ET encore sans programme
    // (ni la source principale, ni les secours) ; celles qui contiennent '\u2580' sont exclues.
    val pre = Pattern.compile("^\\s*[|\\[(]?\\s*fr\\s*[|\\])]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    // Uses the third element of each pair for the name and keeps at most 80 distinct examples in
    // the log.
    val frOrphans = missing.filter { it.first !in gotKeys }.map { it.third }
        .filter { pre.matcher(it).find() && !it.contains('\u2580') }
        .distinct()
    Diag.event("EPG", "Chaînes françaises (préfixe FR) sans guide, ni dans la playlist ni dans les secours : ${frOrphans.size}" +
        (if (frOrphans.isEmpty()) "" else " · exemples : " + frOrphans.take(80).joinToString(" ; ")))
    // Réécrit les assignations EPG.
    runCatching { EpgAssign.refresh(context) }
        .onFailure { Diag.event("EPG", "Assignations EPG non réécrites", it) }
    val sp = context.applicationContext.getSharedPreferences("zapy_epg_db", 0)
    if (!committed && backupShows <= 0) {
        // When nothing was stored at all, the message depends on whether an earlier guide with
        // rows exists. false is returned either way.
        return if (sp.getLong("last", 0) > 0 && sp.getInt("rows", 0) > 0) {
            Xmltv.publish(context, "Mise à jour impossible (${lastError ?: "vide"}) : ancien guide conservé, {n} chaînes avec programme"); false
        } else { Xmltv.status = "Aucun programme reçu (${lastError ?: "vide"})"; false }
    }
    // Also reached when the primary commit failed but the backups supplied programmes.
    Xmltv.publish(context, "Guide à jour : {n} chaînes avec programme"); return true
}

// Recharge la playlist de la source.
suspend fun loadPlaylistStore(context: Context, src: PL) {
    PlaylistStore.load(context, src.url, false)
}

// Charge les matchs du jour choisi, sans doublons, et les publie.
suspend fun loadSportsHub(analyze: MutableIntState, impl: ProduceStateScope<List<SportData.Game>?>) {
    // A null value signals loading to the state's observers before the fetch begins.
    impl.value = null
    // The day offset held in analyze is turned into a date in General.zone().
    val date = SportData.ymd(analyze.intValue, General.zone())
    val merged = coroutineScope {
        MetaRepo.get(date, analyze)
    }.flatten()
    val seen = HashSet<String>()
    // Keeps the first game seen for each key, in the original order: keys a, b, a give a, b.
    val ordered = merged.filter { seen.add(it.key) }
    SportFeed.put(ordered)
    impl.value = ordered
}

/**
 * Starts every league at once in the given scope and returns the results in input order. awaitAll
 * fails if any league fails.
 */
suspend fun asyncLeagues(scope: CoroutineScope, ligues: List<SportData.League>): List<Any?> = ligues.map { ligue ->
        scope.async { onRestartLeague(ligue) }
    }.awaitAll()

/**
 * Never returns on its own: it reports sink.count every 700 ms until its coroutine is cancelled.
 */
suspend fun reportFileSink(send: (String) -> Unit, sink: Xmltv.FileSink) {
    while (true) {
        delay(700)
        send("Téléchargement du guide : ${sink.count} émissions reçues…")
    }
}
