package com.gallera.stream

import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * VPN piloté à distance depuis le panel.
 *
 *  - VPN attribué  → `assigned` non null, tunnel monté automatiquement si « auto ».
 *  - VPN retiré    → `assigned` null + déconnexion du tunnel.
 *  - demande de déconnexion → `offerOff()` : l'app coupe le VPN et ne le remonte pas d'elle-même
 *    (vpn_suspended).
 */
object PanelVpn {
    /** Un VPN attribué à cet appareil. */
    class Profile(val id: String, val name: String, val config: String, val auto: Boolean, val allApps: Boolean)

    /** Profil actuellement maintenu actif (null = aucun attribué). */
    var assigned by mutableStateOf<Profile?>(null)
        private set

    /** Appelé avec l'intent de permission VPN quand elle n'est pas encore accordée. */
    var requestPermission: ((Intent) -> Unit)? = null
    /**
     * Kept only in memory and never reset, so the permission prompt is shown at most once per
     * process.
     */
    private var asked = false
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Monte le tunnel du VPN attribué, sauf suspension ou tunnel déjà actif ; la permission
     * VPN n'est demandée qu'une fois.
     */
    suspend fun autoConnect(context: Context) {
        val p = assigned ?: return
        val prefs = context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        if (prefs.getBoolean("vpn_suspended", false)) return
        // A tunnel that is up or still connecting is left alone rather than connected twice.
        if (WgVpn.state == WgVpn.S.ON || WgVpn.state == WgVpn.S.CONNECTING) return
        // A null intent means the VPN permission is already granted.
        val intent = VpnService.prepare(context.applicationContext)
        if (intent == null) withContext(Dispatchers.IO) { WgVpn.connect(p.allApps, p.config, context) }
        else if (!asked) { asked = true; requestPermission?.invoke(intent) }
    }

    /**
     * Applique le VPN attribué par le panel. `profile` null = retiré côté panel → on coupe et
     * on relâche `assigned`. La suspension volontaire (vpn_suspended) survit à une remise à
     * l'identique du même profil, mais est levée dès qu'un profil différent est (ré)attribué.
     */
    fun offer(context: Context, profile: Profile?) {
        val app = context.applicationContext
        val prefs = app.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        val prevKey = prefs.getString("vpn", "") ?: ""
        val key = profile?.let {
            JSONObject().put("id", it.id).put("name", it.name).put("config", it.config)
                .put("auto", it.auto).put("all", it.allApps).toString()
        } ?: ""
        // The key holds every profile field, so any change counts as a new profile; repeated
        // removals (both "") do nothing.
        if (prevKey == key) return
        prefs.edit().putString("vpn", key).apply()
        // The suspension is lifted only when a changed, non-null profile arrives.
        if (profile != null) app.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
            .edit().putBoolean("vpn_suspended", false).apply()
        scope.launch {
            // Read before the change so a running tunnel can be switched to the new config.
            val wasUp = WgVpn.state == WgVpn.S.ON || WgVpn.state == WgVpn.S.CONNECTING
            assigned = profile
            if (profile == null) {
                if (WgVpn.state != WgVpn.S.OFF) withContext(Dispatchers.IO) { WgVpn.disconnect() }
                Diag.append("ERROR", "VPN : retiré par le panel", "")
                return@launch
            }
            // A tunnel that was up is rebuilt with the new config even when "auto" is off.
            if (wasUp) {
                withContext(Dispatchers.IO) { WgVpn.disconnect() }
                connectProfile(app, profile)
            } else if (profile.auto) autoConnect(app)
        }
    }

    /**
     * Demande de déconnexion venue du panel : coupe le tunnel et n'y touche plus d'elle-même
     * (vpn_suspended). Une demande n'est prise en compte que si son token diffère du dernier traité.
     */
    fun offerOff(context: Context, token: String) {
        // A blank token is never recorded or acted on.
        if (token.isBlank()) return
        val prefs = context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        if (prefs.getString("vpn_off_done", "") == token) return
        // The suspension is saved before disconnecting so that autoConnect cannot remount the
        // tunnel in between.
        prefs.edit().putString("vpn_off_done", token).putBoolean("vpn_suspended", true).apply()
        Diag.append("ERROR", "VPN : déconnexion demandée par le panel", "")
        scope.launch {
            if (WgVpn.state != WgVpn.S.OFF) withContext(Dispatchers.IO) { WgVpn.disconnect() }
        }
    }

    /**
     * Au démarrage : reprend le profil enregistré (zapy_device/vpn) ; le tunnel n'est remonté que
     * si le profil est « auto » (autoConnect respecte vpn_suspended).
     */
    suspend fun restore(profile: Profile?, context: Context) {
        assigned = profile
        if (profile?.auto == true) autoConnect(context.applicationContext)
    }

    /** Réponse à la demande de permission VPN lancée par autoConnect. */
    fun onPermissionResult(context: Context, granted: Boolean) {
        val p = assigned ?: return
        if (!granted) {
            Diag.append("ERROR", "VPN : permission refusée", "")
            return
        }
        val app = context.applicationContext
        scope.launch { connectProfile(app, p) }
    }

    private suspend fun connectProfile(app: Context, profile: Profile) {
        withContext(Dispatchers.IO) { WgVpn.connect(profile.allApps, profile.config, app) }
    }
}
