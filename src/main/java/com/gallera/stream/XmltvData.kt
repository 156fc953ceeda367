package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

// État partagé du guide XMLTV : clés présentes en base, fenêtre de programmes en mémoire,
// sources de secours et statut affiché. Le téléchargement lui-même est dans XmltvParse.kt.

/** Contexte de l'appli, connu dès le premier warm/start/sync. */
var Xmltv.appCtx: Context?
    get() = ctxRef
    set(v) { ctxRef = v }
@Volatile private var ctxRef: Context? = null

/** Tâches de fond du guide (relecture de la fenêtre, purge des clés, démarrage de la synchro). */
val Xmltv.scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

/** Ligne d'état affichée (Paramètres > EPG, Mon compte). */
var Xmltv.status: String by mutableStateOf("")

/** Nombre de chaînes qui ont des programmes en base. */
var Xmltv.channelCount: Int by mutableIntStateOf(0)

/** Vrai pendant que la tâche « epg_sync » tourne. */
var Xmltv.syncing: Boolean by mutableStateOf(false)

/** Heure (ms) de la dernière publication du guide dans cette session ; 0 avant. */
var Xmltv.lastSync: Long by mutableLongStateOf(0L)

/** Dernière synchro : au moins une source en échec ou rien d'enregistré. */
var Xmltv.lastFailed: Boolean
    get() = failedRef
    set(v) { failedRef = v }
@Volatile private var failedRef = false

/** Dernière synchro : un guide lu en partie seulement (flux coupé). */
var Xmltv.truncated: Boolean
    get() = truncRef
    set(v) { truncRef = v }
@Volatile private var truncRef = false

/** Clés (ch) présentes dans la table prog. */
var Xmltv.dbKeys: MutableSet<String>
    get() = keysRef
    set(v) { keysRef = v }
@Volatile private var keysRef: MutableSet<String> = ConcurrentHashMap.newKeySet<String>()

/** Clés dont la fenêtre de programmes est à (re)lire par warmPending. */
val Xmltv.pending: MutableSet<String> by lazy { ConcurrentHashMap.newKeySet<String>() }

/** Fenêtre de programmes par clé : LRU de 800 [Xmltv.Win] (comme BackdropFlagMap, classId 0). */
val Xmltv.progs: LinkedHashMap<String, Xmltv.Win> by lazy {
    object : LinkedHashMap<String, Xmltv.Win>(64, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Xmltv.Win>?): Boolean = size > 800
    }
}

/** Clés obtenues par chaque source de secours, dans l'ordre de EpgMatch.BACKUPS. */
val Xmltv.srcKeys: Array<HashSet<String>> by lazy { Array(EpgMatch.BACKUPS.size) { HashSet<String>() } }

/** Clés exclues des guides de secours (« EPG par défaut » dans « Assigner un EPG »). */
val Xmltv.banned: MutableSet<String> by lazy { Collections.synchronizedSet(HashSet<String>()) }

var Xmltv.bannedCount: Int by mutableIntStateOf(0)

/** Nombre de chaînes fournies par chaque source de secours. */
var Xmltv.backupCounts: List<Int> by mutableStateOf(List(EpgMatch.BACKUPS.size) { 0 })

/** Toutes les clés fournies par les guides de secours. */
val Xmltv.backupKeys: Set<String>
    get() = HashSet<String>().also { s -> srcKeys.forEach { synchronized(it) { s.addAll(it) } } }

private val warmed = AtomicBoolean(false)
private val warming = AtomicBoolean(false)
private var startJob: Job? = null

/** Vrai si la chaîne de cette clé tient ses programmes d'un guide de secours. */
fun Xmltv.isBackup(key: String?): Boolean {
    if (key == null) return false
    return srcKeys.any { synchronized(it) { key in it } }
}

/** Clé de recherche d'une chaîne : son assignation manuelle (« @a:… ») si elle en a une. */
fun Xmltv.keyFor(item: Item): String? {
    val k = EpgMatch.keyOf(item)?.lowercase() ?: return null
    return if (EpgAssign.picks.containsKey(k)) "@a:$k" else k
}

/** Guide de secours n° [i] coché (tous le sont par défaut). */
fun Xmltv.backupOn(context: Context, i: Int): Boolean =
    context.applicationContext.getSharedPreferences("zapy_epg_backup", 0).getBoolean("on$i", true)

/** Coche ou décoche un guide de secours : cocher relance la synchro, décocher retire ses chaînes. */
fun Xmltv.setBackupOn(context: Context, i: Int, on: Boolean) {
    val app = context.applicationContext
    app.getSharedPreferences("zapy_epg_backup", 0).edit().putBoolean("on$i", on).apply()
    if (on) {
        start(app, PlaylistStore.epgUrls, PlaylistStore.channels, false)
    } else {
        val dropped = synchronized(srcKeys[i]) { HashSet(srcKeys[i]).also { srcKeys[i].clear() } }
        saveBackupKeys(app)
        scope.launch { dropKeys(app, dropped) }
    }
}

/** Adresses des guides de secours cochés. */
fun Xmltv.backupUrls(context: Context): List<String> =
    EpgMatch.BACKUPS.filterIndexed { i, _ -> backupOn(context, i) }

/** Enregistre les clés de chaque source de secours et les chaînes exclues. */
fun Xmltv.saveBackupKeys(context: Context) {
    val e = context.applicationContext.getSharedPreferences("zapy_epg_backup_keys", 0).edit()
    srcKeys.forEachIndexed { i, s -> e.putString("src$i", synchronized(s) { s.joinToString("\n") }) }
    e.putString("banned", synchronized(banned) { banned.joinToString("\n") })
    e.apply()
    backupCounts = srcKeys.map { synchronized(it) { it.size } }
    bannedCount = banned.size
}

/** Relit les clés des sources de secours et les chaînes exclues. */
fun Xmltv.loadBackupKeys(context: Context) {
    val p = context.applicationContext.getSharedPreferences("zapy_epg_backup_keys", 0)
    fun read(k: String) = (p.getString(k, "") ?: "").split('\n').filter { it.isNotBlank() }
    srcKeys.forEachIndexed { i, s -> synchronized(s) { s.clear(); s.addAll(read("src$i")) } }
    synchronized(banned) { banned.clear(); banned.addAll(read("banned")) }
    backupCounts = srcKeys.map { synchronized(it) { it.size } }
    bannedCount = banned.size
}

/** Réautorise toutes les chaînes exclues ; pris en compte à la prochaine mise à jour du guide. */
fun Xmltv.clearBanned(context: Context) {
    banned.clear()
    saveBackupKeys(context.applicationContext)
}

/** Relit la liste des chaînes du guide ; faux si la base est illisible. */
fun Xmltv.fillKeys(c: Context, reason: String): Boolean = try {
    val keys = EpgDb.keys(c.applicationContext)
    val set = ConcurrentHashMap.newKeySet<String>()
    set.addAll(keys)
    dbKeys = set
    true
} catch (e: Throwable) {
    Diag.event("EPG", "Liste des chaînes du guide illisible ($reason)", e)
    false
}

/**
 * Relit les clés du guide et remet en file les fenêtres en mémoire ; [force] les oublie tout de
 * suite (après une assignation ou une nouvelle synchro).
 */
fun Xmltv.reloadWindow(context: Context, force: Boolean) {
    val app = context.applicationContext
    appCtx = app
    if (fillKeys(app, if (force) "rechargement" else "relecture")) channelCount = dbKeys.size
    else scheduleKeysRetry(app)
    val keys = synchronized(progs) {
        progs.keys.toList().also { if (force) progs.clear() }
    }
    pending.addAll(keys)
    warmNow(app)
}

/** Lance une lecture des fenêtres en attente si aucune ne tourne. */
internal fun Xmltv.warmNow(context: Context) {
    if (pending.isEmpty() || !warming.compareAndSet(false, true)) return
    scope.launch {
        try {
            warmPending(context.applicationContext)
        } finally {
            warming.set(false)
            if (pending.isNotEmpty()) warmNow(context)
        }
    }
}

/** Range les fenêtres lues (une liste, vide s'il n'y a rien) pour chaque clé du lot. */
fun Xmltv.cachePut(fresh: Map<String, List<EpgEntry>>, batch: List<String>, now: Long) {
    synchronized(progs) {
        for (k in batch) progs[k] = Xmltv.Win(now, fresh[k] ?: emptyList<EpgEntry>())
    }
}

/**
 * Programmes en mémoire d'une chaîne (fenêtre d'une heure avant à six heures après), décalés de
 * [off] secondes. Sans fenêtre, ou avec une fenêtre de plus de 30 min, la clé est relue en fond
 * (EpgFull.version change quand c'est fait).
 */
@Suppress("UNCHECKED_CAST")
fun Xmltv.forChannel(off: Long, key: String?): List<EpgEntry> {
    if (key == null) return emptyList()
    val w = synchronized(progs) { progs[key] }
    val now = System.currentTimeMillis() / 1000
    if (w == null || now - w.at > 1800) {
        appCtx?.let { c -> if (pending.add(key)) warmNow(c) }
    }
    val list = w?.list as List<EpgEntry>? ?: return emptyList()
    return EpgShift.apply(off, list)
}

/** Programmes d'une chaîne lus en base qui finissent après [fromSec], décalés de [off] secondes. */
fun Xmltv.full(fromSec: Long, off: Long, key: String?): List<EpgEntry> {
    if (key == null) return emptyList()
    val c = appCtx ?: return emptyList()
    val rows = runCatching { EpgDb.channel(c, key, fromSec - off) }.getOrElse {
        Diag.event("EPG", "Lecture du guide impossible", it)
        return emptyList()
    }
    return cleanEpg(EpgShift.apply(off, rows))
}

/** Programmes (en cours et des 48 h à venir) des chaînes données par tvg-id, par clé. */
fun Xmltv.windowFor(ids: List<String>): Map<String, List<EpgEntry>> {
    val c = appCtx ?: return emptyMap()
    val keys = ids.map { it.trim().lowercase() }.filter { it.isNotEmpty() }.distinct()
    val now = System.currentTimeMillis() / 1000
    return runCatching { EpgDb.windowFor(c, keys, now, now + 172_800L) }.getOrDefault(HashMap())
}

/** Retire ces clés de la base et des caches. */
fun Xmltv.dropKeys(context: Context, keys: Collection<String>) {
    if (keys.isEmpty()) return
    EpgDb.drop(context.applicationContext, keys)
    dbKeys.removeAll(keys.toSet())
    synchronized(progs) { keys.forEach { progs.remove(it) } }
    channelCount = dbKeys.size
    Epg.trim(); EpgFull.trim()
}

/** Recharge la fenêtre après une synchro et publie l'état ({n} = chaînes avec programme). */
fun Xmltv.publish(context: Context, template: String) {
    reloadWindow(context, true)
    lastSync = System.currentTimeMillis()
    status = template.replace("{n}", dbKeys.size.toString())
    Epg.trim(); EpgFull.trim()
}

/**
 * Prépare le guide au lancement (une fois) : clés des secours, assignations, puis relecture de
 * la fenêtre toutes les 5 minutes.
 */
fun Xmltv.warm(context: Context) {
    val app = context.applicationContext
    appCtx = app
    if (!warmed.compareAndSet(false, true)) return
    runCatching { loadBackupKeys(app) }
    if (status.isEmpty()) {
        val p = app.getSharedPreferences("zapy_epg_db", 0)
        status = if (p.getLong("last", 0L) > 0L) "Guide enregistré : ${p.getInt("channels", 0)} chaînes" else "Guide pas encore téléchargé"
    }
    scope.launch { warmAssign(app) }
}

/** Lance la mise à jour du guide pour ces adresses et ces chaînes ; un nouvel appel remplace l'ancien. */
fun Xmltv.start(context: Context, urls: List<String>, items: List<Item>, force: Boolean) {
    val app = context.applicationContext
    appCtx = app
    synchronized(warmed) {
        startJob?.cancel()
        startJob = scope.launch { startEpgSync(urls, app, items, force) }
    }
}

/** Met à jour le guide de la bibliothèque en cours. */
fun Xmltv.sync(context: Context, force: Boolean) =
    start(context, PlaylistStore.epgUrls, PlaylistStore.channels, force)
