/*
 * Shows the screen for adding a playlist: the user signs in against a provider picked from a list
 * loaded from a server, or pairs a phone through a local HTTP address shown on screen. All form
 * and UI state lives in remembered Compose state, seeded once from the pending session, the saved
 * playlist URL and the "zapy_login" preferences. Effects start and stop the phone import, load the
 * provider list and watch for a newly applied playlist. The screen closes when onClose is called,
 * whether by MetaRepo, ServerImport, the phone import, the Back handler or the applied-version
 * watcher.
 */
package com.gallera.stream

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.Color

@Composable
internal fun AddPlaylistScreen(onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The pending session is nullable; when present, its url feeds the panel parsing and
    // MetaRepo.get below.
    val sess = remember { PlaylistStore.pending(context) }
    val saved = remember { AccountApi.credsOf(PlaylistStore.savedUrl(context)) }
    // Panel parts of the current (in-memory) playlist win over the persisted one.
    val panelParts = remember { sess?.let { Mem.xtreamParts(it.url) } }
    // The triple is read as (username, password, panelPass) for the panel fields, whichever source
    // supplied it.
    val panel: Triple<String, String, String>? = panelParts ?: saved
    var onPanel by remember { mutableStateOf(panel != null) }
    // The server field is chosen once. A pending session whose URL yields no panel parts uses that
    // URL. Saved panel credentials leave it empty. Otherwise the saved URL is used, but only when
    // there is no pending session.
    var server by remember { mutableStateOf(
        when {
            sess != null && panelParts == null -> sess.url
            saved != null -> ""
            else -> PlaylistStore.savedUrl(context)?.takeIf { sess == null } ?: ""
        }
    ) }
    var username by remember { mutableStateOf(panel?.first ?: "") }
    var password by remember { mutableStateOf(panel?.second ?: "") }
    var panelPass by remember { mutableStateOf(panel?.third ?: "") }
    // Phone-QR pairing: the TV's local address + the import's port make the URL the phone opens.
    val pairIp = remember { Mem.localIp() }
    // PhoneImport is created with an empty lambda. Closing after a phone import comes from the
    // onClose passed in bind below.
    val phoneImport = remember { PhoneImport { } }
    var showThisTv by remember { mutableStateOf(false) }
    DisposableEffect(Unit) {
        // begin reports whether the pairing address should be shown. onDispose stops the import
        // and hides the address, so a stale URL is never rendered on return.
        phoneImport.begin { show -> showThisTv = show }
        onDispose { phoneImport.end(); showThisTv = false }
    }
    // Computed on every recomposition rather than remembered, so it follows changes in the store's
    // lists.
    val hasPlaylists = PlaylistStore.lists.isNotEmpty() || PlaylistStore.channels.isNotEmpty()

    // Back is only handled when there is a playlist to return to.
    BackHandler(hasPlaylists) { onClose() }

    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition, and only for a pending session; MetaRepo
        // receives onClose so it can dismiss the screen.
        if (sess != null) MetaRepo.get(sess, context, onClose)
    }
    val zapyId = remember { ZapyId.get(context) }
    // Close the screen once a newer playlist has been applied.
    val appliedVer = remember { PanelSync.appliedVer }
    // The first version is captured by remember. This effect restarts whenever
    // PanelSync.appliedVer changes, and it closes the screen only when the version differs from
    // that snapshot.
    LaunchedEffect(PanelSync.appliedVer) { if (PanelSync.appliedVer != appliedVer) onClose() }

    val providers = remember { mutableStateOf<List<PanelSync.Provider>?>(null) }
    val loadFailed = remember { mutableStateOf(false) }
    var reloadKey by remember { mutableIntStateOf(0) }
    // (Re)load the provider list; bumping reloadKey retries.
    LaunchedEffect(reloadKey) { MetaRepo.loadProviders(loadFailed, providers) }
    var providerSelected by remember { mutableIntStateOf(0) }
    // Holds the provider id stored in preferences, or null if none is stored. Picking a provider
    // in the dropdown replaces it and persists it.
    var logoProviderId by remember { mutableStateOf(context.getSharedPreferences("zapy_login", Context.MODE_PRIVATE).getString("provider_id", null)) }
    val loginPrefs = remember { context.getSharedPreferences("zapy_login", Context.MODE_PRIVATE) }
    // Stored credentials of the chosen provider pre-fill the login fields.
    val loginCreds = remember { addPlaylistScreenCredsFor(loginPrefs, logoProviderId) }
    // Stored provider credentials come first. Without them, the saved playlist's second and third
    // parts become the login user and password. For example, saved = (a, b, c) with no stored
    // credentials gives user b and password c.
    var loginUser by remember { mutableStateOf(loginCreds?.first ?: saved?.second ?: "") }
    var loginPass by remember { mutableStateOf(loginCreds?.second ?: saved?.third ?: "") }
    var loggingIn by remember { mutableStateOf(false) }
    var loginError by remember { mutableStateOf<String?>(null) }

    val providerList = providers.value ?: emptyList()
    // SideEffect runs after every committed composition, so the phone import always sees the
    // current provider list and callbacks.
    SideEffect { phoneImport.bind(providerList, context, loginPrefs, onClose) }

    // The loading overlay replaces the whole login screen while the startup load runs.
    if (PlaylistStore.loading) {
        Mem.PlaylistLoadingOverlay()
        return
    }

    // Focus the first interactive widget so the D-pad works right away.
    val panelFocus = remember { FocusRequester() }
    // True exactly when a view that attaches panelFocus is on screen: the dropdown or the retry
    // button. This keeps requestFocus from running with no attached target.
    val panelShown = providerList.isNotEmpty() || loadFailed.value
    LaunchedEffect(panelShown) { if (panelShown) panelFocus.requestFocus() }

    // The background colour is built from the raw ULong that Look.getBg() returns.
    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong())), contentAlignment = Alignment.TopStart) {
        Row(
            Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 27.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (providerList.isNotEmpty()) {
                // Left: provider combo-box, login fields and Connexion.
                Column(Modifier.weight(1.1f).verticalScroll(rememberScrollState()).padding(4.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        BrandLogo(40.dp)
                    }
                    Text("Anmelden", Modifier.padding(top = 8.dp), color = AppColors.onSurface, style = ZapyId.app(AppColors.Type.headlineS))
                    val p = providerList
                    // indexOfFirst returns -1 when the stored id is null or not in the list; in
                    // that case the last picked index is used.
                    val byId = p.indexOfFirst { it.id == logoProviderId }
                    // The stored provider id wins; otherwise the last picked index.
                    val selIdx = if (byId >= 0) byId else providerSelected
                    // Clamping is valid here because this branch only runs with a non-empty list.
                    // For example, with 3 providers and providerSelected = 5, the index becomes 2.
                    val selIdxClamped = selIdx.coerceIn(0, p.size - 1)
                    val selProviderName = p[selIdxClamped].name
                    // Selecting a provider persists its id, clears any error and replaces both
                    // login fields with that provider's stored credentials, or blanks them if none
                    // exist.
                    DropdownPill("Server", selProviderName, p.map { it.name }, selIdxClamped, modifier = Modifier.focusRequester(panelFocus)) { ix ->
                        providerSelected = ix
                        logoProviderId = p[ix].id
                        loginError = null
                        loginPrefs.edit().putString("provider_id", p[ix].id).apply()
                        val creds = addPlaylistScreenCredsFor(loginPrefs, p[ix].id)
                        loginUser = creds?.first ?: ""
                        loginPass = creds?.second ?: ""
                    }
                    Text("Utilisateur", color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.titleM))
                    Field(loginUser, { loginUser = it; loginError = null }, "Benutzername")
                    Text("Mot de passe", color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.titleM))
                    Field(loginPass, { loginPass = it; loginError = null }, "Passwort")
                    (loginError ?: PlaylistStore.error)?.let { Text(it, color = AppColors.error, style = ZapyId.app(AppColors.Type.bodyM)) }
                    Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
                        FocusButton(if (loggingIn) "Verbindung wird hergestellt …" else "Verbinden", filled = true) {
                            scope.launch {
                                loggingIn = true
                                loginError = null
                                // ServerImport.addServer receives the provider chosen at this
                                // composition. Its returned text, if any, is shown as the error,
                                // and the button label switches while the call runs.
                                loginError = ServerImport.addServer(p[selIdxClamped], loginUser, loginPass, context, loginPrefs, onClose)
                                loggingIn = false
                            }
                        }
                        // The cast leaves finish as a no-op when the context is not an Activity.
                        // The button only appears when a playlist already exists.
                        if (hasPlaylists) FocusButton("Quitter l'application") { (context as? Activity)?.finish() }
                    }
                    StreamUtils.DnsLoginPill(Modifier.padding(top = 6.dp))
                }
                // Right: the phone pairing card and the Zapy ID card.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)) {
                    // The phone URL is built only while pairing is shown and a local IP was found;
                    // otherwise PhoneCard gets null.
                    val phoneUrl = if (showThisTv && pairIp != null) "http://$pairIp:${phoneImport.port}" else null
                    PhoneCard(Modifier.fillMaxWidth(), phoneUrl, phoneImport.code)
                    ZapyIdCard(Modifier.fillMaxWidth(), zapyId)
                }
            } else {
                // No provider list yet: connecting text, or the failure message with a retry.
                Column(Modifier.weight(1.1f).verticalScroll(rememberScrollState()).padding(4.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        BrandLogo(40.dp)
                    }
                    Text("Anmelden", Modifier.padding(top = 8.dp), color = AppColors.onSurface, style = ZapyId.app(AppColors.Type.headlineS))
                    if (!loadFailed.value) {
                        Text("Verbindung wird hergestellt …", color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
                    } else {
                        Text("Die Server sind gerade nicht erreichbar. Prüfen Sie die Internetverbindung und versuchen Sie es erneut.", color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
                        PlaylistStore.error?.let { Text(it, color = AppColors.error, style = ZapyId.app(AppColors.Type.bodyM)) }
                        Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Incrementing reloadKey restarts the provider-loading effect, which
                            // retries the fetch.
                            FocusButton("Erneut versuchen", Modifier.focusRequester(panelFocus), filled = true) { reloadKey++ }
                            if (hasPlaylists) FocusButton("Quitter l'application") { (context as? Activity)?.finish() }
                        }
                        StreamUtils.DnsLoginPill(Modifier.padding(top = 6.dp))
                    }
                }
                // With no provider list, the ID card alone fills the right-hand weight and the
                // phone card is not shown.
                ZapyIdCard(Modifier.weight(1f), zapyId)
            }
        }
        Text("v1.1.96", Modifier.align(Alignment.BottomEnd).padding(end = 48.dp, bottom = 16.dp), color = AppColors.onSurfaceVariant.copy(alpha = 0.6f), style = ZapyId.app(AppColors.Type.labelS))
    }
}
