package com.gallera.stream

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Mise à jour de l'application proposée par le panel : offre reçue dans la configuration signée,
 * bannière, téléchargement de l'APK puis installation par Android (FileProvider).
 * PanelUpdateInstall1 (kind 0) is the compiled rendering of install's coroutine.
 */
object PanelUpdate {
    /** An offered version: https URL of the APK and notes (at most 600 characters). */
    class Upd(val version: String, val url: String, val notes: String)

    /** Dotted version of two to four numbers, e.g. "1.1.96". */
    val VERSION_RE = Regex("^\\d{1,4}(\\.\\d{1,4}){1,3}$")

    /** The offer newer than the installed version, or null. */
    var offer by mutableStateOf<Upd?>(null)
        private set
    /** Progress or result line of the running install; null shows the buttons. */
    var status by mutableStateOf<String?>(null)
    /** True while a download or install runs. */
    @Volatile var busy = false

    private val bannerState = mutableStateOf(false)
    /** The "update available" box is shown. */
    val banner: Boolean get() = bannerState.value
    fun setBanner(on: Boolean) { bannerState.value = on }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** -1, 0 or 1 as version a is older, equal or newer than b (missing parts count as 0). */
    fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
    }

    /** Offer from the panel (null = none). Only a version newer than this app's is kept. */
    fun offer(context: Context, upd: Upd?) {
        val newer = upd?.takeIf { compare(it.version, PanelSync.version(context)) > 0 }
        val cur = offer
        if (newer?.version == cur?.version && newer?.url == cur?.url) return
        offer = newer
        if (newer == null) {
            setBanner(false)
            return
        }
        status = null
        Diag.event("MISE À JOUR", "Version ${newer.version} proposée par le panel", null)
        setBanner(true)
    }

    /** Downloads the offered APK and hands it to the package installer. Does nothing without an
     *  offer or while an install runs. */
    fun install(context: Context) {
        val u = offer ?: return
        if (busy) return
        busy = true
        status = "Téléchargement de la mise à jour…"
        setBanner(true)
        val app = context.applicationContext
        scope.launch { run(app, u) }
    }

    private suspend fun run(context: Context, upd: Upd) {
        val result = EpgDb.download(context, UpdateInfo(upd.version, upd.url, upd.notes)) { pct ->
            status = "Téléchargement de la mise à jour… $pct %"
        }
        result.onSuccess { file ->
            // From API 26, installing an APK needs the per-app "unknown sources" grant. Without it
            // the settings screen is opened and the user retries after granting.
            val ok = if (Build.VERSION.SDK_INT >= 26 && !context.packageManager.canRequestPackageInstalls()) {
                runCatching {
                    context.startActivity(
                        Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.packageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                false
            } else runCatching {
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }.isSuccess
            status = if (ok) "Installation lancée : suivez les indications d'Android."
            else "Autorisez Tiviz à installer des applications, puis relancez la mise à jour."
        }
        result.exceptionOrNull()?.let { error ->
            status = "Téléchargement impossible. Réessayez plus tard."
            Diag.append("ERROR", "Mise à jour : téléchargement impossible (" + error.javaClass.simpleName + ")", "")
        }
        busy = false
        delay(8000L)
        setBanner(false)
    }
}
