/*
 * Builds settings content: a fixed category list, a scroll rule for focused items, the about page
 * and the API-key page. The key page reads both keys from a private preferences file when it is
 * first composed. Saving writes both keys back, then checks each one on an IO coroutine and puts
 * the result into the state that the status texts read. A busy flag blocks a second save until
 * both checks finish, and removing a key clears the stored keys and all four text states together.
 */
package com.gallera.stream

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.Color

val SETTINGS_ORDER = listOf(3, 2, 4, 6, 5, 1, 9, 10, 11)

/**
 * Thirteen categories, each with an icon, a title and a subtitle.
 */
val CATS = listOf(
    Cat(AIcon.Gear, "Général", "Démarrage et comportement de l’application"),
    Cat(AIcon.Globe, "Langue et région", "Langue, heure et fuseau horaire"),
    Cat(AIcon.Grid, "Affichage", "Tailles, couleurs, police et animations"),
    Cat(AIcon.Play, "Lecteur", "Navigation, qualité et lecture"),
    Cat(AIcon.Music, "Audio et sous-titres", "Langues, sous-titres et affichage"),
    Cat(AIcon.Tag, "Chaînes et catégories", "Organiser les bouquets et les chaînes"),
    Cat(AIcon.Live, "Télévision en direct", "Guide TV, listes et rappels"),
    Cat(AIcon.Download, "Playlists", "Sources, langues et actualisation"),
    Cat(AIcon.Star, "Clés API", "TMDB, IMDb et Rotten Tomatoes"),
    Cat(AIcon.Storage, "Stockage", "Caches, historique et reprise"),
    Cat(AIcon.Pulse, "Diagnostic", "État de l’application et dépannage"),
    Cat(AIcon.Info, "À propos de Tiviz", "Version, licences et réinitialisation"),
    Cat(AIcon.Lists, "Historique", "Revoir les chaînes, recherches et lectures récentes"),
)

// Scroll behaviour for the settings lists: scrolls just far enough to bring the focused item into view.
val SettingsScrollSpec = object : BringIntoViewSpec {
    // Returns how far to scroll so the item becomes visible; zero means no scroll.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val trailingEdge = offset + size
        return when {
            // The item already fits entirely inside the container.
            offset >= 0 && trailingEdge <= containerSize -> 0f
            // The item is larger than the container and spills past both edges, so any scroll
            // would hide another part of it.
            offset < 0 && trailingEdge > containerSize -> 0f
            // Picks the smaller move. For example, with offset -20, size 50 and container 300, the
            // trailing edge is 30 and |-20| < |30-300|, so it scrolls -20 to align the leading
            // edge. With offset 280 and size 50, the trailing edge is 330 and 280 > 30, so it
            // scrolls 30 to align the trailing edge.
            abs(offset) < abs(trailingEdge - containerSize) -> offset
            else -> trailingEdge - containerSize
        }
    }
}

@Composable
fun AboutPage(context: Context) {
    UInfoRow("Version", "Tiviz ${appVersion(context)}", false)
    // Vérification des mises à jour.
    val scope = rememberCoroutineScope()
    // A null value means no message is shown. Both states are handed to checkUpdates so it can
    // report progress and results.
    val checkMsg = remember { mutableStateOf<String?>(null) }
    val checking = remember { mutableStateOf(false) }
    SetButton(if (checking.value) "Vérification…" else "Vérifier les mises à jour") {
        // A press while a check is running starts nothing.
        if (!checking.value) checkUpdates(scope, checking, checkMsg, context, manual = true)
    }
    checkMsg.value?.let { UHint(it) }
    Hint("Tiviz est un lecteur. Il ne fournit aucuns contenu par défaut c'est à vous d'importer votre playlist.")
    Hint("Tiviz est un logiciel exclusif propriétaire toutes utilisations sans autorisations sera bloqué.")
    // Shortcut to this app's system settings screen.
    Column(verticalArrangement = Arrangement.spacedBy(u(12)), horizontalAlignment = Alignment.Start) {
        SetButton("Systemeinstellungen der App", onClick = HomeScreenAction(context, 24))
    }
    SectionTitle("Zurücksetzen")
    ConfirmPill("Alle Einstellungen zurücksetzen") {
        // Here the handler returned by HomeScreenAction is called at once, while above it is
        // passed uncalled as the click handler. The safe cast skips recreate when the context is
        // not an Activity.
        HomeScreenAction(context, 25)()
        (context as? Activity)?.recreate()   // React to the change immediately.
    }
    Hint("Setzt Ansicht, Design, Menü, Player, Ton und Start auf die Standardwerte. Playlists, Favoriten, Verlauf und Fortsetzen-Positionen bleiben erhalten. Zwischenspeicher leerst du unter „Speicher“.")
}

// Own TMDB key (v3), empty by default. Stored in the app's own preferences.
private const val PREF_TMDB = "tmdb"
/**
 * One private preferences file holds both keys, under PREF_TMDB and PREF_OMDB.
 */
private const val KEYS_FILE = "gallera_keys"
// Own OMDb key (omdbapi.com, free). Delivers IMDb and Rotten Tomatoes.
private const val PREF_OMDB = "omdb"

@Composable
fun ApiKeysPage(context: Context) {
    val scope = rememberCoroutineScope()
    // A missing entry falls back to an empty string before Config.clean runs.
    fun tmdb() = Config.clean(context.applicationContext.getSharedPreferences(KEYS_FILE, Context.MODE_PRIVATE).getString(PREF_TMDB, "") ?: "")
    fun omdb() = Config.clean(context.applicationContext.getSharedPreferences(KEYS_FILE, Context.MODE_PRIVATE).getString(PREF_OMDB, "") ?: "")
    // Inside remember, the preferences are read only on first composition; later edits live in
    // state until save.
    val t = remember { mutableStateOf(tmdb()) }
    val o = remember { mutableStateOf(omdb()) }
    val msg = remember { mutableStateOf("") }
    val omsg = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    Hint("Die App enthält keine eigenen Schlüssel. Mit deinen eigenen, kostenlosen Schlüsseln zeigt sie Poster, Beschreibungen, Besetzung, Trailer, automatische Genres sowie IMDb- und Rotten-Tomatoes-Wertungen. Ohne Schlüssel übernimmt sie Beschreibung, Cover und Bewertung von deinem Anbieter (bei Xtream-Zugängen).")
    SectionTitle("TMDB (Film-Infos)")
    // Editing clears the old status so a past result is never shown beside changed text.
    Field(t.value, { t.value = it; msg.value = "" }, "TMDB API-Schlüssel (v3)")
    Hint("Kostenlos unter themoviedb.org: Konto anlegen, anmelden, dann Einstellungen > API > API-Schlüssel anfordern und den 32-stelligen „API Key“ eintragen. Dieses Produkt verwendet die TMDB-API, wird aber nicht von TMDB unterstützt oder zertifiziert.")
    // The accent colour depends on an exact match with the success text set in save, so both
    // strings must change together.
    if (msg.value.isNotBlank()) Text(msg.value, color = if (msg.value == "Schlüssel gültig") Color(Look.getAccent2().toULong()) else Muted, fontSize = 16.sp)
    SectionTitle("OMDb (IMDb- und Rotten-Tomatoes-Wertung)")
    Field(o.value, { o.value = it; omsg.value = "" }, "OMDb API-Schlüssel")
    Hint("Kostenlos unter omdbapi.com > API Key (FREE). Danach den Aktivierungslink in der E-Mail anklicken, sonst funktioniert der Schlüssel nicht. Geht auch ohne TMDB-Schlüssel.")
    if (omsg.value.isNotBlank()) Text(omsg.value, color = if (omsg.value == "Schlüssel gültig") Color(Look.getAccent2().toULong()) else Muted, fontSize = 16.sp)
    // Save and verify both keys.
    fun save() {
        // Ignores repeated presses while a check is running.
        if (busy.value) return
        busy.value = true
        // The KTX edit block applies the changes without waiting for the disk write.
        context.applicationContext.getSharedPreferences(KEYS_FILE, Context.MODE_PRIVATE).edit {
            putString(PREF_TMDB, t.value.trim())
            // The TMDB key is stored trimmed, while the OMDb key goes through Config.clean, the
            // same as when it is read.
            putString(PREF_OMDB, Config.clean(o.value))
        }
        msg.value = "Schlüssel werden geprüft …"
        omsg.value = "Schlüssel werden geprüft …"
        scope.launch(Dispatchers.IO) {
            // The checks run one after the other. runCatching turns any thrown error into the
            // failure text instead of ending the coroutine, and a (false, m) result shows the
            // returned message m.
            runCatching { Metadata.checkTmdb(t.value.trim()) }
                .onSuccess { (ok, m) -> msg.value = if (ok) "Schlüssel gültig" else m }
                .onFailure { msg.value = "Prüfung fehlgeschlagen" }
            runCatching { Metadata.checkOmdb(Config.clean(o.value)) }
                .onSuccess { (ok, m) -> omsg.value = if (ok) "Schlüssel gültig" else m }
                .onFailure { omsg.value = "Prüfung fehlgeschlagen" }
            // Clears busy only after both checks have finished, which re-enables save.
            withContext(Dispatchers.Main) { busy.value = false }
        }
    }
    fun remove() {
        context.applicationContext.getSharedPreferences(KEYS_FILE, Context.MODE_PRIVATE)
            .edit { remove(PREF_TMDB); remove(PREF_OMDB) }
        t.value = ""; o.value = ""; msg.value = ""; omsg.value = ""
    }
    Column(verticalArrangement = Arrangement.spacedBy(u(12)), horizontalAlignment = Alignment.Start) {
        SetButton(if (busy.value) "Bitte warten …" else "Speichern und prüfen", icon = AIcon.Check, primary = true) { save() }
        // The remove pill appears only while at least one field holds text.
        if (t.value.isNotEmpty() || o.value.isNotEmpty()) ConfirmPill("Schlüssel entfernen") { remove() }
    }
    Hint("Die Schlüssel bleiben nur auf diesem Gerät. Nach dem Eintragen die App einmal neu starten, damit alle Bereiche die Infos laden. Intro- und Abspann-Zeiten kommen von TheIntroDB und brauchen keinen Schlüssel.")
}
