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
import android.os.SystemClock
import android.view.KeyEvent
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.toArgb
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Defaults to true, and setContent below also provides true explicitly.
 */
val LocalUseTablet = staticCompositionLocalOf { true }

// Téléviseur : mode UI télévision ou fonctionnalité Leanback déclarée.
fun isTelevisionDevice(context: Context): Boolean {
    // Any failure, such as a missing UiModeManager, counts as not a television, so the device is
    // treated as touch.
    return try {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    } catch (e: Throwable) { false }
}

class MainActivity : ComponentActivity() {
    var autoUpdate: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Purge des préférences héritées : profils (gallera_profiles), listes par profil (_p<id>),
        // contrôle parental et ordre du menu.
        try {
            val app = applicationContext
            // listFiles returns null when the directory is missing, and then nothing is deleted.
            File(app.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach { f ->
                val name = f.name.removeSuffix(".xml")
                // The ".xml" check is on the full name because removeSuffix leaves other names
                // unchanged. ".+_p[0-9]+" needs at least one character before "_p", so "lists_p3"
                // matches and "_p3" does not.
                if (f.name.endsWith(".xml") && (name == "gallera_profiles" || Regex(".+_p[0-9]+").matches(name))) {
                    app.deleteSharedPreferences(name)
                }
            }
            val general = app.applicationContext.getSharedPreferences("gallera_general", 0)
            // Only writes when one of the keys is still present, so later launches skip the edit.
            if (listOf("parental_hide", "parental_hash", "parental_salt").any { general.contains(it) }) {
                general.edit().remove("parental_hide").remove("parental_hash").remove("parental_salt").apply()
            }
            val settings = app.applicationContext.getSharedPreferences("gallera_settings", 0)
            if (listOf("menu_order", "menu_hidden", "menu_ver").any { settings.contains(it) }) {
                settings.edit().remove("menu_order").remove("menu_hidden").remove("menu_ver").apply()
            }
        } catch (e: Throwable) {}
        AppSettings.init(this)
        touch = !isTelevisionDevice(this)
        General.init(this)
        // Clés TMDB/OMDB personnelles de l'utilisateur, lues une seule fois.
        synchronized(Config) {
            // The flag is set under the Config lock, so only the first creation in a process reads
            // the keys. A blank key after clean keeps the built-in value, and the own flag stays
            // false.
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
        // Only filled when empty, so a value already held in memory is not replaced by the stored
        // token.
        if (Mem.value.isEmpty()) {
            Mem.value = applicationContext.getSharedPreferences("zapy_device", 0).getString("panel_token", "") ?: ""
        }
        TivizDns.init(this)
        // Fond de fenêtre : le calque 0 du splash prend la couleur du thème courant.
        try {
            // mutate() gives this window its own copy, so recolouring layer 0 leaves other users
            // of splash_bg untouched. If the cast fails, the default background stays.
            val ld = (getDrawable(R.drawable.splash_bg) as LayerDrawable).mutate() as LayerDrawable
            ld.setDrawable(0, ColorDrawable(Look.bg.toArgb()))
            window.setBackgroundDrawable(ld)
        } catch (e: Throwable) {}
        // Reset only on a fresh launch. A recreated activity, for example after a configuration
        // change, keeps the flag.
        if (savedInstanceState == null) { General.startupHandled = false }
        // L'ancienne mise à jour périodique des listes n'est plus planifiée.
        try {
            WorkManager.getInstance(applicationContext).cancelUniqueWork("playlist_update")
        } catch (e: Exception) {}
        val process = applicationContext
        // The previous handler is passed on to be chained. initDiagnostics later wraps the result
        // in Diag.DiagHandler.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashLog.handler(previousHandler, process))
        initDiagnostics()
        // The started flags keep one watcher thread per process across activity recreations.
        // Daemon threads do not keep the process alive.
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
                    override fun onStart(request: ImageRequest) { ImageDiag.inFlight.incrementAndGet() }
                    override fun onCancel(request: ImageRequest) {
                        // Clamped so the in-flight counter never shows a negative value.
                        if (ImageDiag.inFlight.decrementAndGet() < 0) ImageDiag.inFlight.set(0)
                    }
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        if (ImageDiag.inFlight.decrementAndGet() < 0) ImageDiag.inFlight.set(0)
                        ImageDiag.ok++
                        // Taille réelle du bitmap décodé en mémoire.
                        (result.drawable as? BitmapDrawable)?.bitmap?.let { bm ->
                            val b = try { bm.allocationByteCount.toLong() } catch (e: Throwable) { 0L }
                            ImageDiag.decodedN.incrementAndGet(); ImageDiag.decodedBytes.addAndGet(b)
                            if (b > ImageDiag.biggestBytes) {
                                ImageDiag.biggestBytes = b
                                // For example, a 1920×1080 ARGB_8888 bitmap takes 8,294,400 bytes
                                // and is shown as "1920×1080 8100 Ko".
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
                        // merge returns the updated count. Logging therefore happens at failures
                        // 1, 50, 100 and so on.
                        val n = ImageDiag.perKey.merge(site, 1) { a, b -> a + b } ?: 1
                        if (n == 1 || n % 50 == 0) Diag.event("IMAGES", "Affiche non chargée · $site · $n échec(s)", null)
                    }
                })
                .memoryCache {
                    MemoryCache.Builder(this)
                        .maxSizePercent(when (Mem.tier(this)) { 0 -> 0.08; 1 -> 0.13; else -> 0.18 })
                        .build()
                }
                .allowRgb565(Mem.tier(this) == 0)
                .crossfade(false)
                .build()
        )
        // A weak reference, so holding the window does not keep a destroyed activity alive.
        ScreenAwake.window = WeakReference(window)
        ScreenAwake.apply()
        intent?.getStringExtra("gallera_remind_ch")?.let { ch -> AppNav.openChannel = ch }
        // Autorisation VPN : demandée par PanelVpn via ce lanceur.
        val vpnLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            PanelVpn.onPermissionResult(this, result.resultCode == Activity.RESULT_OK)
        }
        PanelVpn.requestPermission = { permissionIntent: Intent -> vpnLauncher.launch(permissionIntent) }
        val appContext = applicationContext
        Mem.ctx = appContext.applicationContext
        val rawVpn = appContext.applicationContext.getSharedPreferences("zapy_device", 0).getString("vpn", "") ?: ""
        // An empty or malformed value gives null. "id" and "config" are required, while the other
        // fields default to "" or false.
        val profile = runCatching {
            val o = JSONObject(rawVpn)
            PanelVpn.Profile(o.getString("id"), o.optString("name"), o.getString("config"), o.optBoolean("auto"), o.optBoolean("all"))
        }.getOrNull()
        if (profile != null) {
            PanelSync.reportVpn(appContext, "", false)
        }
        PanelVpn.scope.launch { PanelVpn.restore(profile, appContext) }
        Xmltv.warm(applicationContext)
        // Appareils tactiles : paysage imposé et barres système masquées.
        if (touch) {
            // Sensor landscape allows both landscape orientations.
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
        Diag.app = applicationContext
        val app = Diag.app ?: return
        // The log is rebuilt under the lock. Unreadable stored JSON gives an empty log.
        synchronized(Diag.lock) {
            val saved = runCatching {
                JSONArray(app.getSharedPreferences("zapy_diagnostics", 0).getString("events", "[]"))
            }.getOrDefault(JSONArray())
            Diag.events.clear()
            for (i in 0 until saved.length()) {
                saved.optJSONObject(i)?.let { Diag.events.addLast(it) }
            }
            // The error count and the last error are recomputed from the reloaded events. The last
            // error is found by scanning from the newest entry.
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
        val accessibility = runCatching {
            val manager = app.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            val services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
            val names = services.joinToString(", ") { it.id }
            "accessibilité : " + (if (manager.isEnabled) "active" else "inactive") +
                (if (manager.isTouchExplorationEnabled) " · exploration tactile" else "") +
                " · services : " + (if (names.isEmpty()) "aucun" else names)
        }.getOrDefault("accessibilité : ?")
        Diag.event("APP", "Application initialisée · Android ${Build.VERSION.RELEASE} · ${Build.MODEL} · $accessibility", null)
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                val am = app.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // A pid of 0 and a maximum of 0 request every record the system keeps for this
                // package (API 30+).
                val exits = am.getHistoricalProcessExitReasons(app.packageName, 0, 0)
                if (exits.isNotEmpty()) {
                    val prefs = app.applicationContext.getSharedPreferences("zapy_diagnostics", 0)
                    val seen = prefs.getLong("exit_seen", 0L)
                    // exit_seen is advanced to the newest record before reporting. A later failure
                    // therefore never repeats the same exits. On a first run, seen is 0 and every
                    // record qualifies.
                    prefs.edit().putLong("exit_seen", exits.maxOf { it.timestamp }).apply()
                    val format = SimpleDateFormat("dd/MM HH:mm:ss", Locale.FRANCE)
                    // Seules les trois dernières fins non encore signalées.
                    val fresh = exits.filter { it.timestamp > seen }.sortedBy { it.timestamp }.takeLast(3)
                    for (info in fresh) {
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
                        // Importance 100 is the foreground level. Any larger value counts as
                        // background.
                        val where = if (info.importance <= 100) "au premier plan" else "en arrière-plan"
                        val at = format.format(Date(info.timestamp))
                        val detail = info.description?.takeIf { !it.isBlank() }
                            ?.let { " · détail : " + PlayTrace.clean(200, it) } ?: ""
                        Diag.event(
                            "APP",
                            "Fin précédente de l'appli : " + reason + " · " + at + " · " + where +
                                " · code/signal=" + info.status + " · mémoire utilisée PSS " + info.pss / 1024 +
                                " Mo, RSS " + info.rss / 1024 + " Mo" + detail,
                            null
                        )
                        if (info.reason == 3) {
                            MemWatch.lastPeak(app, info.timestamp)?.let {
                                Diag.event("APP", "Dernier relevé mémoire avant cet arrêt : $it", null)
                            }
                        }
                        // ANR : ligne du tas et pile du fil principal extraites de la trace.
                        if (info.reason == 6) {
                            val trace = runCatching {
                                info.traceInputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                            }.getOrNull()
                            if (trace != null) {
                                val heap = Regex("Heap: [^\n]*").find(trace)?.value ?: ""
                                // Captures the "main" thread header and its stack up to the next
                                // blank line or the end. Without a match, the whole trace is used,
                                // trimmed to 3000 characters.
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
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Keeps a recreated activity from wrapping its own handler a second time.
        if (current !is Diag.DiagHandler) {
            Thread.setDefaultUncaughtExceptionHandler(Diag.DiagHandler(current))
        }
    }

    // Masque les barres système (mode immersif) sur les appareils tactiles.
    fun hideSystemBars() {
        runCatching {
            val ctrl = WindowInsetsControllerCompat(window, window.decorView)
            ctrl.hide(WindowInsetsCompat.Type.systemBars())
            ctrl.systemBarsBehavior = WindowInsetsControllerCompat
                .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Splash affiché : les touches sont ignorées pendant 5 s, puis la première le congédie.
        if (AppSplash.showing && !AppSplash.done &&
            SystemClock.elapsedRealtime() - AppSplash.t0 < 5_000) return true
        // After the 5 s window, the first key marks the splash dismissed and is still dispatched.
        if (AppSplash.showing && !AppSplash.done) AppSplash.dismissed = true
        // Touche arrivée avec au moins 400 ms de retard.
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            // eventTime uses the uptimeMillis clock, so the difference is the delivery delay.
            val aged = SystemClock.uptimeMillis() - event.eventTime
            if (aged >= 400) StallWatch.addKey(StallWatch.lagAgg, event, aged)
        }
        // Intervalle lissé entre deux répétitions d'un appui long.
        if (event.action == KeyEvent.ACTION_DOWN) {
            val t = event.eventTime
            if (event.repeatCount > 0) {
                // prev is 0 before any key, so the first measurement is skipped. The gap is
                // clamped to 20–200 ms. For example, interval 100 with a 40 ms gap gives (300 +
                // 40) / 4 = 85.
                if (StreamUtils.prev > 0)
                    StreamUtils.interval =
                        (StreamUtils.interval * 3 + (t - StreamUtils.prev).coerceIn(20, 200)) / 4
                StreamUtils.lastRepeat = SystemClock.uptimeMillis()
            }
            // Updated on every press, so the first repeat is measured from the initial press.
            StreamUtils.prev = t
        }
        // Traitement de la touche par l'appli d'au moins 150 ms.
        val t0 = SystemClock.uptimeMillis()
        // Only the time spent inside super.dispatchKeyEvent is measured.
        val r = super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            val dt = SystemClock.uptimeMillis() - t0
            if (dt >= 150) StallWatch.addKey(StallWatch.workAgg, event, dt)
        }
        return r
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars shown by a swipe or a dialog are hidden again when focus returns.
        if (hasFocus && touch) hideSystemBars()
    }

    override fun onResume() {
        super.onResume()
        // The previous job is cancelled first, so only one install runs. runCatching keeps a
        // failure from reaching lifecycleScope.
        autoUpdate?.cancel()
        autoUpdate = lifecycleScope.launch { runCatching { PanelUpdate.install(this@MainActivity) } }
        ScreenAwake.apply()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        MemWatch.trim(this, 80)   // TRIM_MEMORY_COMPLETE
        Mem.trim(this)
    }

    override fun onPause() {
        // Annule la mise à jour en cours ; elle reprendra au prochain passage au premier plan.
        autoUpdate?.cancel()
        autoUpdate = null
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        Reminders.foreground = true
    }

    override fun onStop() {
        Reminders.foreground = false
        super.onStop()
    }

    override fun onDestroy() {
        // Cleared only if this window is still the referenced one. A newer activity that replaced
        // it keeps its flag.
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
        // Panel data is refreshed on every return from the stopped state.
        lifecycleScope.launch { PanelSync.init(applicationContext); PanelSync.sync(applicationContext) }
    }

    override fun onNewIntent(i: Intent) {
        super.onNewIntent(i)
        i.getStringExtra("gallera_remind_ch")?.let { ch -> AppNav.openChannel = ch }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        AppNav.leftByUser = true
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_RUNNING_LOW and every higher level, background levels included, trigger
        // trimming.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) { MemWatch.trim(this, level); Mem.trim(this) }
    }
}
