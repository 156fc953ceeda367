/*
 * Sets up the process once in onCreate and then hosts the Compose interface. onCreate removes
 * older preference keys, loads settings and user API keys, installs crash and diagnostic handlers,
 * starts two watcher threads, configures the image loader and restores the VPN profile, all before
 * setContent, so the first composition reads prepared globals. App derives the densities, and
 * AppContent keeps all navigation state. AppContent draws one screen, picked by a fixed priority:
 * setup, then player, item or person page, browse, category and home. Lifecycle callbacks and
 * remote requests reach the UI through global fields such as AppNav.homeSignal, AppNav.openChannel
 * and RemoteHub.playReq, which LaunchedEffect blocks watch as keys. dispatchKeyEvent times every
 * key press for StallWatch.
 */
package com.gallera.stream

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.ActivityManager
import android.app.UiModeManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.pstvtop.zapy.R
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import androidx.compose.ui.graphics.Color

/**
 * Composition local whose default is true; the only provider shown, in onCreate, also supplies
 * true.
 */
val LocalUseTablet = staticCompositionLocalOf { true }

// Téléviseur : mode UI télévision ou fonctionnalité Leanback déclarée.
fun isTelevisionDevice(context: Context): Boolean {
    // Any exception, such as a missing service, yields false, so the device is then handled as a
    // touch device.
    return try {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Either test is enough: the current UI mode is television, or the system reports the
        // Leanback feature.
        uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    } catch (e: Throwable) { false }
}

/**
 * Owns the process-wide startup, the key timing, the immersive mode on touch devices and the
 * lifecycle flags that AppContent reacts to.
 */
class MainActivity : ComponentActivity() {
    /**
     * Job running PanelUpdate.install while the activity is resumed; onResume replaces it and
     * onPause cancels it, so this activity runs at most one.
     */
    var autoUpdate: Job? = null

    /**
     * Steps are ordered: the purge runs before AppSettings.init and General.init so they never see
     * the removed keys, and setContent comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Purge des préférences héritées : profils (gallera_profiles), listes par profil (_p<id>),
        // contrôle parental et ordre du menu.
        try {
            val app = applicationContext
            // listFiles returns null when the folder is missing, and then nothing is deleted; any
            // exception stops the purge silently without aborting onCreate.
            File(app.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach { f ->
                val name = f.name.removeSuffix(".xml")
                // Example: "gallera_profiles.xml" and "list_p12.xml" are deleted, while
                // "zapy_device.xml" and "_p3.xml" are kept, because the regex needs at least one
                // character before "_p" and only digits after it.
                if (f.name.endsWith(".xml") && (name == "gallera_profiles" || Regex(".+_p[0-9]+").matches(name))) {
                    app.deleteSharedPreferences(name)
                }
            }
            val general = app.applicationContext.getSharedPreferences("gallera_general", 0)
            // The editor is opened only when at least one of the keys exists, so an ordinary start
            // writes nothing.
            if (listOf("parental_hide", "parental_hash", "parental_salt").any { general.contains(it) }) {
                general.edit().remove("parental_hide").remove("parental_hash").remove("parental_salt").apply()
            }
            val settings = app.applicationContext.getSharedPreferences("gallera_settings", 0)
            if (listOf("menu_order", "menu_hidden", "menu_ver").any { settings.contains(it) }) {
                settings.edit().remove("menu_order").remove("menu_hidden").remove("menu_ver").apply()
            }
        } catch (e: Throwable) {}
        AppSettings.init(this)
        // touch is true on every device not detected as a television; App, onWindowFocusChanged
        // and the orientation lock below read it.
        touch = !isTelevisionDevice(this)
        General.init(this)
        // Clés TMDB/OMDB personnelles de l'utilisateur, lues une seule fois.
        synchronized(Config) {
            // The Config lock and the inited flag make the stored keys load only once per process,
            // so a recreated activity keeps the current values; a key that is empty after
            // Config.clean leaves the existing Config value as it is.
            if (!Config.inited) {
                Config.inited = true
                val keys = applicationContext.getSharedPreferences("gallera_keys", 0)
                val tmdb = Config.clean(keys.getString("tmdb", "") ?: "")
                val omdb = Config.clean(keys.getString("omdb", "") ?: "")
                if (tmdb.isNotEmpty()) {
                    Config.TMDB_KEY = tmdb
                    Config.tmdbOwn = true
                }
                if (omdb.isNotEmpty()) {
                    Config.OMDB_KEY = omdb
                    Config.omdbOwn = true
                }
            }
        }
        // A value already set in this process is kept; only an empty Mem.value is filled from the
        // stored panel_token.
        if (Mem.value.isEmpty()) {
            Mem.value = applicationContext.getSharedPreferences("zapy_device", 0).getString("panel_token", "") ?: ""
        }
        TivizDns.init(this)
        // Fond de fenêtre : le calque 0 du splash prend la couleur du thème courant.
        try {
            // mutate() gives this window its own drawable state, so recoloring layer 0 does not
            // change other users of the same resource; any failure keeps the default window
            // background.
            val ld = (getDrawable(R.drawable.splash_bg) as LayerDrawable).mutate() as LayerDrawable
            ld.setDrawable(0, ColorDrawable(Color(Look.getBg().toULong()).toArgb()))
            window.setBackgroundDrawable(ld)
        } catch (e: Throwable) {}
        // The flag is reset only on a fresh start, so a recreation with saved state does not
        // repeat the startup resume in AppContent.
        if (savedInstanceState == null) { General.startupHandled = false }
        // L'ancienne mise à jour périodique des listes n'est plus planifiée.
        try {
            // Cancels the work by its unique name; an exception here is ignored and startup goes
            // on.
            WorkManager.getInstance(applicationContext).cancelUniqueWork("playlist_update")
        } catch (e: Exception) {}
        val process = applicationContext
        // The CrashLog handler wraps whatever handler was installed before, and initDiagnostics
        // later wraps the result in Diag.DiagHandler, giving the chain DiagHandler, CrashLog,
        // previous. On a later onCreate the current handler is already a DiagHandler, so neither
        // layer is added again.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (previousHandler !is Diag.DiagHandler) {
            Thread.setDefaultUncaughtExceptionHandler(CrashLog.handler(previousHandler, process))
        }
        initDiagnostics()
        // The started flags give one watcher thread per process; the threads are daemons at
        // minimum priority and receive the application context, so no activity is kept alive.
        if (!MemWatch.started) {
            MemWatch.started = true
            val ctx = applicationContext
            Thread(
                { MemWatch.run(ctx) },
                "tiviz-memwatch"
            ).apply { isDaemon = true; priority = Thread.MIN_PRIORITY }.start()
        }
        if (!StallWatch.started) {
            StallWatch.started = true
            val ctx = applicationContext
            Thread({ StallWatch.run(ctx) }, "tiviz-stallwatch")
                .apply { isDaemon = true; priority = Thread.MIN_PRIORITY }.start()
        }
        // Chargeur d'images : récupération et décodage bornés, chaque chargement est instrumenté.
        Coil.setImageLoader(
            ImageLoader.Builder(this)
                .okHttpClient { OkHttpClient.Builder().addInterceptor(UserAgentInterceptor()).build() }
                .fetcherDispatcher(Dispatchers.IO.limitedParallelism(6))
                .decoderDispatcher(Dispatchers.IO.limitedParallelism(2))
                .eventListener(object : EventListener {
                    // At most 6 fetches and 2 decodes run at once on IO threads; inFlight counts
                    // requests from onStart until their cancel, success or error callback.
                    override fun onStart(request: ImageRequest) { ImageDiag.inFlight.incrementAndGet() }
                    override fun onCancel(request: ImageRequest) {
                        // Each terminal callback decrements the counter and clamps it at zero, so
                        // it never reads negative when decrements outnumber increments.
                        if (ImageDiag.inFlight.decrementAndGet() < 0) ImageDiag.inFlight.set(0)
                    }
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        if (ImageDiag.inFlight.decrementAndGet() < 0) ImageDiag.inFlight.set(0)
                        ImageDiag.ok++
                        // Taille réelle du bitmap décodé en mémoire.
                        (result.drawable as? BitmapDrawable)?.bitmap?.let { bm ->
                            val b = try { bm.allocationByteCount.toLong() } catch (e: Throwable) { 0L }
                            // A bitmap whose size cannot be read counts as 0 bytes but still
                            // counts as decoded.
                            ImageDiag.decodedN.incrementAndGet(); ImageDiag.decodedBytes.addAndGet(b)
                            // Keeps only the largest bitmap; example: a 1920×1080 ARGB_8888 bitmap
                            // takes 8,294,400 bytes and is recorded as "1920×1080 8100 Ko".
                            if (b > ImageDiag.biggestBytes) {
                                ImageDiag.biggestBytes = b
                                ImageDiag.biggest = "${bm.width}×${bm.height} ${b / 1024} Ko"
                            }
                        }
                    }
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        if (ImageDiag.inFlight.decrementAndGet() < 0) ImageDiag.inFlight.set(0)
                        val t = result.throwable
                        val data = request.data
                        ImageDiag.failed = ImageDiag.failed + 1
                        ImageDiag.reason = StreamUtils.reason(t)
                        // Compteur par couple (cause, site) : journalisé au premier échec puis tous les 50.
                        val site = "${StreamUtils.reason(t)} · ${ImageDiag.site(data.toString())}"
                        // merge returns the new count for the (reason, site) key; the 1st, 50th
                        // and 100th failures are logged, and the 2nd to 49th are only counted.
                        val n = ImageDiag.perKey.merge(site, 1) { a, b -> a + b } ?: 1
                        if (n == 1 || n % 50 == 0) Diag.event("IMAGES", "Affiche non chargée · $site · $n échec(s)", null)
                    }
                })
                .memoryCache {
                    // Cache share of app memory by Mem.tier: tier 0 gets 8%, tier 1 gets 13%, any
                    // other tier 18%. Only tier 0 may decode to RGB565, which uses 2 bytes per
                    // pixel instead of 4.
                    MemoryCache.Builder(this)
                        .maxSizePercent(when (Mem.tier(this)) { 0 -> 0.08; 1 -> 0.13; else -> 0.18 })
                        .build()
                }
                .allowRgb565(Mem.tier(this) == 0)
                .crossfade(false)
                .build()
        )
        // A weak reference keeps the global from holding the window after destruction; onDestroy
        // clears it only when it still points at this window.
        ScreenAwake.window = WeakReference(window)
        ScreenAwake.apply()
        // A reminder's channel id waits in AppNav.openChannel until AppContent finds it in its
        // live list; onNewIntent does the same for an activity that already exists.
        intent?.getStringExtra("gallera_remind_ch")?.let { ch -> AppNav.openChannel = ch }
        // Autorisation VPN : demandée par PanelVpn via ce lanceur.
        val vpnLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            PanelVpn.onPermissionResult(this, result.resultCode == Activity.RESULT_OK)
        }
        // registerForActivityResult must be called before the activity starts, so the launcher is
        // built here; each onCreate replaces the callback with one bound to the new activity.
        PanelVpn.requestPermission = { permissionIntent: Intent -> vpnLauncher.launch(permissionIntent) }
        val appContext = applicationContext
        Mem.ctx = appContext.applicationContext
        val rawVpn = appContext.applicationContext.getSharedPreferences("zapy_device", 0).getString("vpn", "") ?: ""
        // Missing or invalid JSON, or a missing "id" or "config", gives a null profile; "name",
        // "auto" and "all" fall back to empty or false.
        val profile = runCatching {
            val o = JSONObject(rawVpn)
            PanelVpn.Profile(o.getString("id"), o.optString("name"), o.getString("config"), o.optBoolean("auto"), o.optBoolean("all"))
        }.getOrNull()
        if (profile != null) {
            PanelSync.reportVpn(appContext, "", false)
        }
        // The restore is launched on PanelVpn's own scope even when the profile is null.
        PanelVpn.scope.launch { PanelVpn.restore(profile, appContext) }
        Xmltv.warm(applicationContext)
        // Appareils tactiles : paysage imposé et barres système masquées.
        if (touch) {
            // Either landscape rotation is allowed, following the sensor.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            hideSystemBars()
        }

        setContent {
            TiviTvTheme {
                CompositionLocalProvider(LocalUseTablet provides true) {
                    HomeArt { SetupWizard() }
                }
            }
        }
    }

    // Recharge le journal de diagnostic, décrit l'environnement et les fins précédentes de l'appli.
    private fun initDiagnostics() {
        // Rebuilds the in-memory event list from the saved JSON, recomputes the error counters,
        // logs the environment, reports earlier process exits and finally installs
        // Diag.DiagHandler.
        Diag.app = applicationContext
        val app = Diag.app ?: return
        // Under Diag.lock the saved list replaces the in-memory one; unreadable JSON gives an
        // empty array, so the events are simply cleared, and entries that are not objects are
        // skipped.
        synchronized(Diag.lock) {
            val saved = runCatching {
                JSONArray(app.getSharedPreferences("zapy_diagnostics", 0).getString("events", "[]"))
            }.getOrDefault(JSONArray())
            Diag.events.clear()
            for (i in 0 until saved.length()) {
                saved.optJSONObject(i)?.let { Diag.events.addLast(it) }
            }
            // Example: saved levels [INFO, ERROR a, ERROR b, INFO] give errorCount 2, and the
            // backward scan makes b, the ERROR entry with the highest index, the last error.
            Diag.errorCount = (0 until saved.length())
                .count { saved.optJSONObject(it)?.optString("level") == "ERROR" }.toLong()
            val lastError = (saved.length() - 1 downTo 0).firstNotNullOfOrNull { i ->
                saved.optJSONObject(i)?.takeIf { it.optString("level") == "ERROR" }
            }
            if (lastError != null) {
                Diag.lastError = lastError.optString("message")
                Diag.lastErrorAt = lastError.optLong("time")
            }
        }
        // Produces for example "accessibilité : active · exploration tactile · services : a, b";
        // any failure gives "accessibilité : ?".
        val accessibility = runCatching {
            val manager = app.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            val services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
            val names = services.joinToString(", ") { it.id }
            "accessibilité : " + (if (manager.isEnabled) "active" else "inactive") +
                (if (manager.isTouchExplorationEnabled) " · exploration tactile" else "") +
                " · services : " + (if (names.isEmpty()) "aucun" else names)
        }.getOrDefault("accessibilité : ?")
        Diag.event("APP", "Application initialisée · Android ${Build.VERSION.RELEASE} · ${Build.MODEL} · $accessibility", null)
        // getHistoricalProcessExitReasons exists from API 30, so older systems skip the exit
        // report.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                val am = app.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // A pid of 0 and a maximum of 0 ask for all recorded exits of this package.
                val exits = am.getHistoricalProcessExitReasons(app.packageName, 0, 0)
                if (exits.isNotEmpty()) {
                    val prefs = app.applicationContext.getSharedPreferences("zapy_diagnostics", 0)
                    // exit_seen is moved to the newest timestamp before anything is logged, so
                    // each exit is reported once even if logging later throws.
                    val seen = prefs.getLong("exit_seen", 0L)
                    prefs.edit().putLong("exit_seen", exits.maxOf { it.timestamp }).apply()
                    val format = SimpleDateFormat("dd/MM HH:mm:ss", Locale.FRANCE)
                    // Seules les trois dernières fins non encore signalées.
                    val fresh = exits.filter { it.timestamp > seen }.sortedBy { it.timestamp }.takeLast(3)
                    // Example: seen=1000 and exits at 900, 1100, 1200, 1300 and 1400 give 1200,
                    // 1300 and 1400 in ascending order; on first use seen is 0 and the three most
                    // recent exits are reported.
                    for (info in fresh) {
                        // Maps the raw ApplicationExitInfo reason codes to labels; any other code
                        // is shown with its number.
                        val reason = when (info.reason) {
                            1 -> "fermée par l'appli elle-même"
                            2 -> "arrêtée par un signal du système"
                            3 -> "arrêtée par Android : mémoire insuffisante"
                            4 -> "plantage Java"
                            5 -> "plantage natif (décodeur ou bibliothèque système)"
                            6 -> "appli bloquée (ANR)"
                            7 -> "échec au démarrage"
                            8 -> "arrêtée : permission modifiée"
                            9 -> "arrêtée : ressources excessives"
                            10 -> "fermée à la demande de l'utilisateur"
                            11 -> "arrêt forcé (paramètres)"
                            12 -> "arrêtée : un composant dont elle dépend s'est arrêté"
                            else -> "autre (" + info.reason + ")"
                        }
                        // Importance values up to 100 are the foreground level or a more important
                        // one; a larger value means the process was in the background.
                        val where = if (info.importance <= 100) "au premier plan" else "en arrière-plan"
                        val at = format.format(Date(info.timestamp))
                        val detail = info.description?.takeIf { !it.isBlank() }
                            ?.let { " · détail : " + PlayTrace.clean(200, it) } ?: ""
                        // ApplicationExitInfo reports PSS and RSS in kilobytes, so dividing by
                        // 1024 gives megabytes; example: 524288 becomes 512 Mo.
                        Diag.event(
                            "APP",
                            "Fin précédente de l'appli : " + reason + " · " + at + " · " + where +
                                " · code/signal=" + info.status + " · mémoire utilisée PSS " + info.pss / 1024 +
                                " Mo, RSS " + info.rss / 1024 + " Mo" + detail,
                            null
                        )
                        // For a low-memory exit, the last MemWatch reading for that timestamp is
                        // added when one exists.
                        if (info.reason == 3) {
                            MemWatch.lastPeak(app, info.timestamp)?.let {
                                Diag.event("APP", "Dernier relevé mémoire avant cet arrêt : $it", null)
                            }
                        }
                        // ANR : ligne du tas et pile du fil principal extraites de la trace.
                        if (info.reason == 6) {
                            // Only ANR exits are expected to carry a trace; a read failure or a
                            // missing stream gives null, and then no trace event is logged.
                            val trace = runCatching {
                                info.traceInputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                            }.getOrNull()
                            if (trace != null) {
                                // Takes the first "Heap: ..." line and the block that starts with
                                // the line beginning "\"main\"" and runs, non-greedily, to the
                                // next blank line or to the end; without that block the whole
                                // trace goes to PlayTrace.clean with 3000.
                                val heap = Regex("Heap: [^\n]*").find(trace)?.value ?: ""
                                val main = Regex("(?s)\\n\"main\"[^\\n]*\\n.*?(?=\\n\\s*\\n|\\z)").find(trace)?.value?.trim()
                                Diag.event(
                                    "APP",
                                    "Trace du blocage · " + heap + " · fil principal : " + PlayTrace.clean(3000, main ?: trace),
                                    null
                                )
                            }
                        }
                    }
                }
            } catch (e: Throwable) {}
        }
        // Installed last so it wraps the handler chain built in onCreate; the type test stops a
        // second wrap.
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !is Diag.DiagHandler) {
            Thread.setDefaultUncaughtExceptionHandler(Diag.DiagHandler(current))
        }
    }

    // Masque les barres système (mode immersif) sur les appareils tactiles.
    fun hideSystemBars() {
        runCatching {
            val ctrl = WindowInsetsControllerCompat(window, window.decorView)
            ctrl.hide(WindowInsetsCompat.Type.systemBars())
            // Bars hidden this way reappear briefly after an edge swipe and then hide again; any
            // failure is swallowed.
            ctrl.systemBarsBehavior = WindowInsetsControllerCompat
                .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Returning true consumes the key, so no view receives it. Example: with the splash showing, a
     * key at t0+3000 ms is dropped, while one at t0+6000 ms marks the splash dismissed and is
     * still dispatched.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Splash affiché : les touches sont ignorées pendant 5 s, puis la première le congédie.
        if (AppSplash.showing && !AppSplash.done &&
            SystemClock.elapsedRealtime() - AppSplash.t0 < 5_000) return true
        if (AppSplash.showing && !AppSplash.done) AppSplash.dismissed = true
        // Touche arrivée avec au moins 400 ms de retard.
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            // eventTime uses the uptimeMillis clock, so the difference is the time the first press
            // waited before reaching the activity.
            val aged = SystemClock.uptimeMillis() - event.eventTime
            if (aged >= 400) StallWatch.addKey(StallWatch.lagAgg, event, aged)
        }
        // Intervalle lissé entre deux répétitions d'un appui long.
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Example: interval 100 and a new gap of 40 ms give (300+40)/4 = 85; a gap of 500 ms
            // counts as 200. prev is updated on every press, so the first repeat is measured from
            // the initial press.
            val t = event.eventTime
            if (event.repeatCount > 0) {
                if (StreamUtils.prev > 0)
                    StreamUtils.interval =
                        (StreamUtils.interval * 3 + (t - StreamUtils.prev).coerceIn(20, 200)) / 4
                StreamUtils.lastRepeat = SystemClock.uptimeMillis()
            }
            StreamUtils.prev = t
        }
        // Traitement de la touche par l'appli d'au moins 150 ms.
        val t0 = SystemClock.uptimeMillis()
        // The measured time covers the whole synchronous dispatch through the view tree; only
        // presses taking 150 ms or more are recorded, in workAgg.
        val r = super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            val dt = SystemClock.uptimeMillis() - t0
            if (dt >= 150) StallWatch.addKey(StallWatch.workAgg, event, dt)
        }
        return r
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again each time the window regains focus.
        if (hasFocus && touch) hideSystemBars()
    }

    override fun onResume() {
        super.onResume()
        // Any earlier job is cancelled before a new one starts; runCatching keeps a failed install
        // from reaching lifecycleScope.
        autoUpdate?.cancel()
        autoUpdate = lifecycleScope.launch { runCatching { PanelUpdate.install(this@MainActivity) } }
        ScreenAwake.apply()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Uses the same trim path as onTrimMemory, with the strongest level.
        MemWatch.trim(this, 80)   // TRIM_MEMORY_COMPLETE
        Mem.trim(this)
    }

    override fun onPause() {
        // Annule la mise à jour en cours ; elle reprendra au prochain passage au premier plan.
        autoUpdate?.cancel()
        // Cleared so that the next onResume begins with no job.
        autoUpdate = null
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Reminders.foreground is true between onStart and onStop, and it is cleared before
        // super.onStop runs.
        Reminders.foreground = true
    }

    override fun onStop() {
        Reminders.foreground = false
        super.onStop()
    }

    override fun onDestroy() {
        // During a recreation the new activity may already have replaced ScreenAwake.window, and
        // then the old instance leaves the flag and the reference alone.
        if (ScreenAwake.window?.get() == window) {
            try {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Throwable) {}
            ScreenAwake.window = null
            ScreenAwake.isOn = false
        }
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // Retour après que l'utilisateur a quitté l'appli (voir onUserLeaveHint).
        if (AppNav.leftByUser) { AppNav.leftByUser = false; AppNav.homeSignal++ }
        lifecycleScope.launch { PanelSync.init(applicationContext); PanelSync.sync(applicationContext) }
    }

    override fun onNewIntent(i: Intent) {
        super.onNewIntent(i)
        i.getStringExtra("gallera_remind_ch")?.let { ch -> AppNav.openChannel = ch }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The system calls this when the user leaves by choice, for example with Home; onRestart
        // uses the flag.
        AppNav.leftByUser = true
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Levels from TRIM_MEMORY_RUNNING_LOW upward, including the background and UI-hidden
        // levels, trigger a trim; RUNNING_MODERATE does not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) { MemWatch.trim(this, level); Mem.trim(this) }
    }
}

// Défilement minimal jusqu'à l'élément focalisé (rangées horizontales).
@OptIn(ExperimentalFoundationApi::class)
val SmoothSpec = object : BringIntoViewSpec {
    // offset is the item start relative to the container, and trailing is how far its end passes
    // the container end. Example with a container of 1000: offset 950 and size 200 give trailing
    // 150, so it scrolls 150; offset -80 and size 200 give -880, so it scrolls -80. A visible
    // item, or one larger than the container on both sides, does not scroll.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val trailing = offset + size - containerSize
        return when {
            offset >= 0f && trailing <= 0f -> 0f
            offset < 0f && trailing > 0f -> 0f
            abs(offset) < abs(trailing) -> offset
            else -> trailing
        }
    }
}

// Repère « S01E02 » dans un titre d'épisode.
val SE_RE = Regex("S(\\d+)E(\\d+)")

/**
 * Reading this local outside App's provider throws, which catches a screen composed without App.
 */
val LocalAppDensity = staticCompositionLocalOf<Density> {
    error("LocalAppDensity non fourni")
}

// Densité dédiée aux pages « bibliothèque » (VOD).
val LocalVodDensity = staticCompositionLocalOf<Density> {
    error("LocalVodDensity non fourni")
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun App() {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val uiScale = Look.`uiScale$delegate`.intValue
    val widthDp = configuration.screenWidthDp
    // Échelle Look.uiScale (0 = auto selon la largeur).
    val scale = if (uiScale == 0) {
        // Automatic scale: widths above 1000 dp scale by width/960, clamped to 1 to 2; example:
        // 1280 dp gives 1.333, and 960 dp gives 1.
        if (widthDp > 1000) (widthDp / 960f).coerceIn(1f, 2f) else 1f
    } else {
        // A manual Look.uiScale is a percentage clamped to 40 to 130, so 150 gives 1.3.
        uiScale.coerceIn(40, 130) / 100f
    }
    val textFactor = General.textFactor(General.textScaleIdx)
    val windowScale = General.windowScalePct / 100f
    val context = LocalContext.current
    // Decided once per composition: TV and touch devices fit the layout to the screen height.
    val fitToHeight = remember { isTelevisionDevice(context) || touch }
    val heightPx = configuration.screenHeightDp * density.density
    // TV : l'interface est calée sur une hauteur de référence de 540dp.
    val appDensity = remember(density.density, density.fontScale, scale, textFactor, windowScale, heightPx) {
        if (fitToHeight && heightPx > 0f) {
            val userScale = if (Look.`uiScale$delegate`.intValue <= 0) 1f else Look.`uiScale$delegate`.intValue.coerceIn(40, 130) / 100f
            // Example: a 1080 px tall screen, automatic scale and windowScale 1 give density 2.0,
            // so 540 dp fill the height. Dividing the font scale by windowScale cancels the window
            // factor for text, so sp sizes depend only on height, user scale and textFactor.
            Density(heightPx / 540f * userScale * windowScale, textFactor / windowScale)
        } else {
            Density(density.density * scale * windowScale, density.fontScale * textFactor / windowScale)
        }
    }
    val vodDensity = remember(density.density, density.fontScale, heightPx, configuration.screenWidthDp) {
        if (fitToHeight && heightPx > 0f) {
            // Library pages use 81% of the height-fitted density, with a fixed font scale of 1.15.
            Density(heightPx / 540f * 0.81f, 1.15f)
        } else {
            // On other devices the library density is 81% of the system density and the font scale
            // is the system value times 1.15.
            Density(81.coerceIn(40, 130) / 100f * density.density, density.fontScale * 1.15f)
        }
    }
    // Every screen below lays out with appDensity; overscroll effects are turned off and focus
    // scrolling uses SmoothSpec.
    CompositionLocalProvider(
        LocalDensity provides appDensity,
        LocalAppDensity provides appDensity,
        LocalVodDensity provides vodDensity,
        LocalBringIntoViewSpec provides SmoothSpec,
        LocalOverscrollFactory provides null,
    ) {
        AppContent()
        // Composed after the content, so it draws above every screen.
        ScoreOverlay()
    }
}

/**
 * Keeps every piece of navigation state and picks one screen from it; the LaunchedEffect blocks
 * turn global signals and the loaded playlist into changes of that state.
 */
@Composable
fun AppContent() {
    val context = LocalContext.current
    // Initialisation unique des magasins persistants.
    remember {
        // The block runs once while AppContent stays in the composition; the trailing 0 is only
        // the remembered value.
        AppSettings.init(context)
        WatchStore.init(context)
        History.init(context)
        Library.init(context)
        QualityStore.init(context)
        PlaybackPrefs.init(context)
        DeadLinks.init(context)
        ChannelLists.init(context)
        Reminders.init(context)
        Reminders.schedule(context)
        0
    }
    // Chargement interrompu à reprendre (3 tentatives au plus).
    val resumeLoad = remember {
        // An interrupted load is resumed only if it was running and had fewer than 3 attempts;
        // example: 2 attempts resume, 3 do not.
        val pending = PlaylistStore.pending(context)
        pending != null && pending.state == "run" && pending.attempts < 3
    }
    // Setup is shown when no playlist URL is saved, or while an interrupted load is resumed.
    var showSetup by remember { mutableStateOf(PlaylistStore.savedUrl(context) == null || resumeLoad) }
    // Fiche ouverte par-dessus l'accueil : Item ou PersonRef.
    val overlay = remember { mutableStateOf<Any?>(null) }
    // Holds the earlier overlays; pushTop saves the current overlay before replacing it, and back
    // pops one, reaching null and the underlying screen when the stack is empty.
    val backStack = remember { mutableStateListOf<Any>() }
    val shownItem = overlay.value as? Item
    val shownPerson = overlay.value as? PersonRef
    val browse = remember { mutableStateOf<BrowseState?>(null) }
    val catReq = remember { mutableStateOf<CatReq?>(null) }
    val playing = remember { mutableStateOf<PlayReq?>(null) }
    val urlNotice = remember { mutableStateOf(false) }
    // Both effects run again whenever the counter changes; a value above zero opens the notice or
    // closes the player.
    LaunchedEffect(PanelSync.urlChangeNotice) {
        if (PanelSync.urlChangeNotice > 0L) urlNotice.value = true
    }
    LaunchedEffect(PanelSync.activeUrlChangeNotice) {
        if (PanelSync.activeUrlChangeNotice > 0L) playing.value = null
    }
    // Onglet de démarrage, s'il est valide et visible dans le menu.
    var tab by remember {
        // The saved start tab is used only if it is between 1 and 4, is in the default menu order
        // and is not hidden; otherwise home (0) opens.
        val start = General.startTab
        mutableStateOf(
            if (start !in 1..4 || start !in MenuLogic.DEFAULT_ORDER || start in MenuLogic.HIDDEN) 0 else start
        )
    }
    // A new grid state for each browse request, so every browse screen starts at the top.
    val gridState = remember(browse.value) { LazyGridState() }
    SideEffect {
        // onRoot is true only on the home tab with nothing opened over it.
        AppNav.onRoot = tab == 0 && playing.value == null && overlay.value == null &&
            browse.value == null && catReq.value == null
    }
    // Eleven list states are created without conditions, so each keeps its slot and its scroll
    // position across recompositions.
    val listStates = listOf(
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
    )
    LaunchedEffect(Unit) {
        PlaylistStore.load(context, resumeLoad)
    }
    // Skipped at the initial value 0 and while setup is showing; otherwise every open layer is
    // closed and tab 0 is selected.
    LaunchedEffect(AppNav.homeSignal) {
        if (AppNav.homeSignal == 0 || showSetup) return@LaunchedEffect
        backStack.clear()
        playing.value = null
        overlay.value = null
        browse.value = null
        catReq.value = null
        tab = 0
    }
    val setupSeen = remember { mutableStateOf(showSetup) }
    // Reloads the playlists only when setup goes from shown to hidden; example: true then false
    // after onDone triggers load(context, false), while a start with false never does.
    LaunchedEffect(showSetup) {
        if (setupSeen.value && !showSetup) PlaylistStore.load(context, false)
        setupSeen.value = showSetup
    }
    val channels = PlaylistStore.channels
    LiveEdit.init(context)
    val catOrder = PlaylistStore.catOrder
    val liveVersion = LiveEdit.version
    // Chaînes live dans l'ordre des catégories, avec les retouches de LiveEdit.
    val liveChannels = remember(channels, catOrder, liveVersion) {
        // Live channels are first sorted by the playlist's category order; the LiveEdit changes
        // are applied only when at least one collection is non-empty.
        val live = PlaylistLogic.byGroupOrder(channels.filter { it.kind == Kind.LIVE }, catOrder)
        val chOrder = LiveEdit.chOrder
        val hiddenGroups = LiveEdit.hiddenGroups
        val groupOrder = LiveEdit.groupOrder
        val hiddenCh = LiveEdit.hiddenCh
        if (hiddenCh.isEmpty() && hiddenGroups.isEmpty() && groupOrder.isEmpty() && chOrder.isEmpty()) {
            live
        } else {
            val byGroup = LinkedHashMap<String, ArrayList<Item>>()
            for (channel in live) byGroup.getOrPut(channel.group) { ArrayList() }.add(channel)
            val groups = byGroup.keys.toList()
            // Example: groups [News, Sport, Kids] with groupOrder [Kids, Movies] give [Kids, News,
            // Sport]; unknown names are dropped, and unlisted groups keep their first-appearance
            // order.
            val ordered = groupOrder.filter { byGroup.containsKey(it) } + groups.filter { it !in groupOrder }
            val result = ArrayList<Item>(live.size)
            for (group in ordered) {
                if (group in hiddenGroups) continue
                var items: List<Item> = byGroup[group] ?: continue
                val order = chOrder[group]
                if (order != null && order.isNotEmpty()) {
                    // Channels missing from the saved order get order.size and so come after the
                    // listed ones, with ties kept in their old order; example: order [c3, c1] and
                    // items [c1, c2, c3, c4] give c3, c1, c2, c4.
                    val position = HashMap<String, Int>(order.size * 2)
                    order.forEachIndexed { index, id -> position[id] = index }
                    items = items.withIndex()
                        .sortedWith(
                            compareBy<IndexedValue<Item>>(
                                { position[it.value.id] ?: order.size },
                                { it.index },
                            )
                        )
                        .map { it.value }
                }
                for (channel in items) {
                    if (channel.id !in hiddenCh) result.add(channel)
                }
            }
            result
        }
    }
    // The coroutines below read liveState.value, so they see the newest list rather than the one
    // captured when they started.
    val liveState = rememberUpdatedState(liveChannels)
    KeepScreenOn("playlist", PlaylistStore.loading)
    // Reminders are scheduled again each time the channel list changes and is not empty.
    LaunchedEffect(channels) {
        if (channels.isNotEmpty()) Reminders.schedule(context)
    }
    val scope = rememberCoroutineScope()
    // Évite deux démarrages de lecture simultanés.
    val starting = remember { booleanArrayOf(false) }
    // goTab increases the signal, and the effect copies the selected tab into AppNav.focusTab,
    // even when the same tab is chosen again.
    val tabSignal = remember { mutableIntStateOf(0) }
    LaunchedEffect(tabSignal.intValue) {
        AppNav.focusTab = tab
    }

    // Builds the PlayReq that switches the screen to the player. It records history, saves the
    // last live channel and, for movies, may swap the URL for another source of the same movie.
    fun startFull(item: Item, title: String, url: String, pos: Long) {
        var playUrl = url
        History.add(context, item)
        Mem.item = item
        if (item.kind == Kind.LIVE) {
            // commit writes the last channel synchronously, so the player and openLive find it at
            // once.
            context.applicationContext.getSharedPreferences("gallera_live", 0)
                .edit().putString("last_ch", item.id).commit()
        }
        // Example: "Show S02E05" gives season 2 and episode 5; a title without the pattern gives 0
        // and 0.
        val match = SE_RE.find(title)
        val season = match?.groupValues?.get(1)?.toIntOrNull() ?: 0
        val episode = match?.groupValues?.get(2)?.toIntOrNull() ?: 0
        val tmdbId = MetaRepo.cached(item)?.tmdbId?.takeIf { it > 0 } ?: 0
        var variants: List<Variant> = emptyList()
        var notice: String? = null
        var variant: Variant? = null
        if (item.kind == Kind.MOVIE) {
            // Autres sources du même film dans la même playlist.
            val alts: List<Item> = if (item.kind != Kind.MOVIE) {
                listOf(item)
            } else {
                // A cached list is used only if it holds more than one source; otherwise the index
                // is searched by TMDB id and by title key. found is keyed by id, so duplicates
                // collapse, and only sources in the same playlist stay, with same-group ones
                // first.
                val cached = synchronized(Sources.lastAlts) { Sources.lastAlts[item.id] }
                cached?.takeIf { it.size > 1 } ?: run {
                    Sources.index(channels)
                    val found = LinkedHashMap<String, Item>()
                    if (item.tmdb > 0) {
                        Sources.byTmdb[item.tmdb]?.forEach { found[it.id] = it }
                    }
                    val sameTitle = Sources.byTitle[MovieMatch.key(item.title)] ?: emptyList()
                    for (other in sameTitle.filter { MovieMatch.sameMovie(item, it, sameTitle) }) {
                        found[other.id] = other
                    }
                    val plIndex = PlaylistStore.plIndex(item)
                    val others = found.values
                        .filter { it.id != item.id && PlaylistStore.plIndex(it) == plIndex }
                        .sortedBy { if (it.group == item.group) 0 else 1 }
                    listOf(item) + others
                }
            }
            if (alts.size > 1) {
                val list = Sources.asVariants(alts)
                variants = list
                var current = list.indexOfFirst { it.url == url }
                if (current < 0) current = 0
                val cap = PlaybackPrefs.cap(context)
                val qualities = list.map { it.quality }
                // Best variant: sources at or below the cap come first, then those nearest the
                // cap. Example: cap 3 and qualities [4K, HD, FHD] give keys (above, 1), (within,
                // 1), (within, 0), so FHD wins; on ties the lower index wins.
                val best = qualities.indices.sortedWith(
                    compareBy<Int>(
                        { i ->
                            val rank = when (qualities[i]) {
                                "4K" -> 4
                                "FHD", "2K" -> 3
                                "HD" -> 2
                                else -> 1
                            }
                            rank > cap
                        },
                        { i ->
                            val rank = when (qualities[i]) {
                                "4K" -> 4
                                "FHD", "2K" -> 3
                                "HD" -> 2
                                else -> 1
                            }
                            abs(cap - rank)
                        },
                    )
                ).first()
                val currentRank = when (list[current].quality) {
                    "4K" -> 4
                    "FHD", "2K" -> 3
                    "HD" -> 2
                    else -> 1
                }
                // Source mémorisée pour ce titre : libellé puis qualité.
                val saved = get(context, item)
                // Source priority: a saved label whose URL is not dead, then a saved quality,
                // checked without DeadLinks, then a downgrade offer when automatic quality finds
                // the current source above the cap and the best one within it, and finally another
                // live source if the current URL is dead.
                val savedLabel = saved.third?.let { label ->
                    list.indexOfFirst { it.label == label }.takeIf { it >= 0 }
                }
                val savedQuality = saved.first?.let { quality ->
                    list.indexOfFirst { it.quality == quality }.takeIf { it >= 0 }
                }
                if (savedLabel != null && !DeadLinks.isDead(list[savedLabel].url)) {
                    playUrl = list[savedLabel].url
                } else if (savedQuality != null) {
                    playUrl = list[savedQuality].url
                } else if (PlaybackPrefs.quality == 0 && currentRank > cap &&
                    when (list[best].quality) {
                        "4K" -> 4
                        "FHD", "2K" -> 3
                        "HD" -> 2
                        else -> 1
                    } <= cap
                ) {
                    // The downgrade is only offered: playUrl stays as it is, and the player
                    // receives the better-fitting variant in askAlt.
                    variant = list[best]
                } else if (DeadLinks.isDead(url)) {
                    // The first other variant not marked dead is used, and the player shows the
                    // notice text.
                    val alt = variants.indices.firstOrNull { it != current && !DeadLinks.isDead(list[it].url) }
                    if (alt != null) {
                        playUrl = list[alt].url
                        notice = "Quelle gestört – spiele eine andere"
                    }
                }
            }
        }
        playing.value = PlayReq(
            title, playUrl, item.id, item.kind == Kind.LIVE, pos, tmdbId, season, episode, variants, notice,
            pl = PlaylistStore.plIndex(item),
            askAlt = variant,
        )
    }

    // Plays items without an episode database at once. For the others, the URL is resolved on IO
    // first; while one such start is pending, new ones are ignored, and the flag is cleared in
    // finally even on failure or cancellation.
    fun start(item: Item, title: String, url: String, pos: Long) {
        if (!item.epsDb) {
            startFull(item, title, url, pos)
            return
        }
        if (starting[0]) return
        starting[0] = true
        scope.launch {
            try {
                val resolved = withContext(Dispatchers.IO) { EpisodeDb.resolveUrl(context, item, url) }
                startFull(item, title, resolved, pos)
            } finally {
                starting[0] = false
            }
        }
    }

    // Same flow as start, except WatchStore.target provides the title and URL and playback starts
    // at the saved position.
    fun startResume(item: Item, entry: Entry) {
        if (!item.epsDb) {
            val (title, url) = WatchStore.target(context, item, entry)
            startFull(item, title, url, entry.pos)
            return
        }
        if (starting[0]) return
        starting[0] = true
        scope.launch {
            try {
                val (title, url) = withContext(Dispatchers.IO) { WatchStore.target(context, item, entry) }
                startFull(item, title, url, entry.pos)
            } finally {
                starting[0] = false
            }
        }
    }

    // Sets a new overlay and keeps the previous one on the back stack.
    fun pushTop(target: Any) {
        overlay.value?.let { backStack.add(it) }
        overlay.value = target
    }

    // Ouvre la dernière chaîne, sinon la plus récente de l'historique, sinon la première.
    fun openLive() {
        val list = liveState.value
        val lastId = context.applicationContext.getSharedPreferences("gallera_live", 0).getString("last_ch", null)
        // Returns without doing anything when the live list is empty.
        val channel = lastId?.let { id -> list.firstOrNull { it.id == id } }
            ?: History.ids.firstNotNullOfOrNull { id -> list.firstOrNull { it.id == id } }
            ?: list.firstOrNull()
            ?: return
        // The zap context covers the whole live list under the key "ALL"; liveHome is set, and the
        // guide stays closed.
        AppNav.focusTab = -1
        ZapContext.list = list
        ZapContext.key = "ALL"
        AppNav.openGuide = false
        AppNav.liveHome = true
        start(channel, channel.title, channel.url, 0L)
    }

    fun goTab(index: Int) {
        // Index 11 closes the task and kills the process 400 ms later, leaving time for the finish
        // to go through.
        if (index == 11) {
            (context as? Activity)?.finishAndRemoveTask()
            Handler(Looper.getMainLooper()).postDelayed({ Process.killProcess(Process.myPid()) }, 400L)
            return
        }
        // Index 6 opens the last channel like openLive, but with the guide open and using
        // liveChannels directly.
        if (index == 6) {
            val lastId = context.applicationContext.getSharedPreferences("gallera_live", 0).getString("last_ch", null)
            val channel = lastId?.let { id -> liveChannels.firstOrNull { it.id == id } }
                ?: History.ids.firstNotNullOfOrNull { id -> liveChannels.firstOrNull { it.id == id } }
                ?: liveChannels.firstOrNull()
                ?: return
            AppNav.focusTab = -1
            ZapContext.list = liveChannels
            ZapContext.key = "ALL"
            AppNav.openGuide = true
            start(channel, channel.title, channel.url, 0L)
            return
        }
        // Index 3 plays live instead of switching tabs when channels exist; any other index
        // changes the tab and resets CatMemory.
        if (index == 3 && liveChannels.isNotEmpty()) {
            openLive()
            return
        }
        tab = index
        CatMemory.reset()
        tabSignal.intValue = tabSignal.intValue + 1
    }

    // Laisse aux autres playlists le temps de charger la dernière chaîne (20 s au plus).
    suspend fun awaitLastChannel() {
        // Returns at once when no last channel is saved.
        val last = context.applicationContext.getSharedPreferences("gallera_live", 0)
            .getString("last_ch", null) ?: return
        val startedAt = System.currentTimeMillis()
        // Waits only while the channel is missing and more than one playlist exists, for 20 s at
        // most, checking every 200 ms. After 1.5 s it stops early when no load is running.
        while (liveState.value.none { it.id == last } && PlaylistStore.lists.size > 1 &&
            System.currentTimeMillis() - startedAt < 20000L
        ) {
            if (System.currentTimeMillis() - startedAt > 1500L && !PlaylistStore.loading &&
                PlaylistStore.mjob?.isActive != true
            ) {
                break
            }
            delay(200L)
        }
        // Logs an event when the channel is still missing; openLive then falls back to history or
        // to the first channel.
        if (liveState.value.none { it.id == last }) {
            Diag.event(
                "LECTEUR",
                "Dernière chaîne introuvable après le chargement des playlists : autre chaîne ouverte",
                null,
            )
        }
    }

    // The effect restarts whenever autoLive changes; live playback opens automatically only on the
    // bare home screen when startOnLive is set.
    val autoLive = tab == 0 && playing.value == null && overlay.value == null && browse.value == null &&
        catReq.value == null && !showSetup && liveChannels.isNotEmpty()
    LaunchedEffect(autoLive) {
        if (autoLive && PlaybackPrefs.startOnLive) {
            awaitLastChannel()
            openLive()
        }
    }
    val liveTab = tab == 3 && liveChannels.isNotEmpty()
    // Reaching tab 3, for example as the start tab, waits for the last channel, returns to home
    // and plays live.
    LaunchedEffect(liveTab) {
        if (liveTab && playing.value == null) {
            awaitLastChannel()
            tab = 0
            openLive()
        }
    }
    // Also runs on each new panel version; when no playlist remains, every layer closes and setup
    // is shown.
    LaunchedEffect(PlaylistStore.lists.isEmpty(), PanelSync.appliedVer) {
        if (PlaylistStore.lists.isEmpty()) {
            playing.value = null
            overlay.value = null
            browse.value = null
            catReq.value = null
            showSetup = true
        }
    }
    // Live items play at once; other items open their page on top.
    val onOpenItem: (Item) -> Unit = { item ->
        if (item.kind == Kind.LIVE) start(item, item.title, item.url, 0L) else pushTop(item)
    }
    // The id is consumed only once its channel is in the live list, so a reminder that arrives
    // before the playlist loads waits for the list to change.
    LaunchedEffect(AppNav.openChannel, liveChannels) {
        val id = AppNav.openChannel ?: return@LaunchedEffect
        val channel = liveChannels.firstOrNull { it.id == id } ?: return@LaunchedEffect
        AppNav.openChannel = null
        overlay.value = null
        browse.value = null
        catReq.value = null
        showSetup = false
        start(channel, channel.title, channel.url, 0L)
    }
    // Remote play requests search every channel and use the requested position; the back stack is
    // cleared first.
    LaunchedEffect(RemoteHub.playReq, channels) {
        val req = RemoteHub.playReq ?: return@LaunchedEffect
        val item = channels.firstOrNull { it.id == req.id } ?: return@LaunchedEffect
        RemoteHub.playReq = null
        backStack.clear()
        overlay.value = null
        browse.value = null
        catReq.value = null
        showSetup = false
        start(item, item.title, item.url, req.pos)
    }
    LaunchedEffect(RemoteHub.closeTick) {
        if (RemoteHub.closeTick > 0) playing.value = null
    }
    // Read once when AppContent starts, so it keeps the channel from the previous session even
    // after startFull saves a new one.
    val lastChannelId = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        lastChannelId.value = context.applicationContext.getSharedPreferences("gallera_live", 0)
            .getString("last_ch", null)
    }
    // A pending item is opened once the playlist is no longer empty.
    LaunchedEffect(channels.isNotEmpty()) {
        val id = AppNav.pendingItem ?: return@LaunchedEffect
        val item = channels.firstOrNull { it.id == id } ?: return@LaunchedEffect
        AppNav.pendingItem = null
        if (item.kind == Kind.LIVE) start(item, item.title, item.url, 0L) else pushTop(item)
    }
    // Chaînes regardées : une chaîne en direct entre dans l'historique après 2 s de lecture (8 au plus).
    LaunchedEffect(playing.value) {
        // Only live playback outside the archive is counted. A new request within 2 s cancels the
        // delay; example: history [A, B] with B playing long enough becomes [B, A], and the list
        // keeps 8 entries at most.
        val now = playing.value ?: return@LaunchedEffect
        if (!now.live || now.archive != null) return@LaunchedEffect
        delay(2000)
        val key = playing.value?.itemId ?: return@LaunchedEffect
        ChannelHistory.init(context)
        ChannelHistory.ids.let { it.remove(key); it.add(0, key); while (it.size > 8) it.removeAt(it.size - 1) }
        ChannelHistory.prefs(context).edit().putString("ids", ChannelHistory.ids.joinToString("\n")).apply()
    }
    // Au premier chargement : reprend la dernière lecture, chaînes selon General.resumeLive, films
    // et épisodes selon General.resumeVod (une fois par lancement, voir General.startupHandled).
    LaunchedEffect(channels.isNotEmpty()) {
        // The startup flag makes this run once per launch; the last history entry is used only
        // when nothing is playing yet.
        if (channels.isEmpty() || General.startupHandled) return@LaunchedEffect
        General.startupHandled = true
        val hist = History.ids.firstOrNull()?.let { id -> if (playing.value == null) channels.firstOrNull { J.matches(it, id) } else null }
        if (hist != null && hist.kind == Kind.LIVE && General.resumeLive) {
            start(hist, hist.title, hist.url, 0L)
        } else if (hist != null && hist.kind != Kind.LIVE && General.resumeVod) {
            // The item page opens first and playback starts over it, so closing the player returns
            // to that page.
            val stored = WatchStore.find(hist) { true }
            if (stored != null) { pushTop(hist); startResume(hist, stored) }
        }
    }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()), RectangleShape)) {
        val req = playing.value
        val browseState = browse.value
        val cat = catReq.value
        // The first matching branch wins: setup, player, item, person, browse, category, then
        // home.
        when {
            showSetup -> SetupScreen(onDone = { showSetup = false })
            // Another title gets a fresh screen, as its listener, tick and release hold the title
            // they were built with; a live request switches the channel in the open one.
            req != null -> key(req.itemId.takeUnless { req.live }) {
                PlayerScreen(
                    req = req,
                    channels = liveState.value,
                    onClose = { playing.value = null },
                )
            }
            // A title opened from another title's page starts with its own state.
            shownItem != null -> key(shownItem) {
                ItemScreen(
                    item = shownItem,
                    onOpen = onOpenItem,
                    onPerson = { person: PersonRef -> pushTop(person) },
                    onResume = { entry: Entry -> startResume(shownItem, entry) },
                    onBack = { overlay.value = backStack.removeLastOrNull() },
                )
            }
            // When the back stack is empty, back sets the overlay to null and shows the screen
            // underneath.
            shownPerson != null -> PersonScreen(
                person = shownPerson,
                onOpen = onOpenItem,
                onBack = { overlay.value = backStack.removeLastOrNull() },
            )
            browseState != null -> BrowseScreen(
                state = browseState,
                gridState = gridState,
                onOpen = onOpenItem,
                onBack = { browse.value = null },
            )
            cat != null -> CategoryScreen(
                req = cat,
                onOpen = onOpenItem,
                onBack = { catReq.value = null },
            )
            else -> HomeScreen(
                tab = tab,
                tabSignal = tabSignal.intValue,
                listStates = listStates,
                liveChannels = liveChannels,
                lastChannelId = lastChannelId.value,
                onTab = { goTab(it) },
                onOpen = onOpenItem,
            )
        }
        // Both overlays are drawn over whichever screen is shown.
        if (urlNotice.value) UrlNoticeDialog(onDismiss = { urlNotice.value = false })
        if (RemoteUi.show) RemoteOverlay(Modifier.align(androidx.compose.ui.Alignment.Center))
    }
}

// Pendant une répétition de touche (< 220 ms), renvoie la dernière valeur stabilisée.
@Composable
fun <T> settled(value: T): T {
    // Keeps the value shown while a key repeats; it catches up only after the value has stayed the
    // same for 220 ms.
    val shown = remember { mutableStateOf(value) }
    // Each new value restarts the delay, so during fast changes shown lags until they stop.
    LaunchedEffect(value) {
        delay(220L)
        shown.value = value
    }
    // Within 220 ms of J.lastRepeat the lagged value is returned; otherwise the current value is
    // returned at once.
    return if (SystemClock.uptimeMillis() - J.lastRepeat < 220L) shown.value else value
}
