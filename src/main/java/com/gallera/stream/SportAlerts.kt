package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Einstellungen für Sport-Alarme und das Mini-Scoreboard-Overlay,
 * gespeichert in den SharedPreferences.
 */
object SportAlerts {

    private const val PREFS = "gallera_sportalerts"

    var enabled by mutableStateOf(true)
    var delaySec by mutableIntStateOf(30)

    /** Auswählbare Verzögerungen in Sekunden. */
    val DELAYS = listOf(0, 30, 60)

    /** Mini-Scoreboard-Overlay: an/aus, Position, Größe
     *  (0=klein,1=normal,2=groß) und ob Mannschaftsnamen und Uhr
     *  angezeigt werden. */
    var miniOn by mutableStateOf(false)
    var miniPos by mutableIntStateOf(3) // Default: unten rechts
    var miniSize by mutableIntStateOf(1) // Default: normal
    var miniNames by mutableStateOf(true)
    var miniTime by mutableStateOf(true)

    /** Anordnung mehrerer angepinnter Spiele im Mini-Scoreboard
     *  (0=untereinander, 1=nebeneinander, 2=in den Ecken verteilt). */
    var miniLayout by mutableIntStateOf(0)
    val LAYOUT_NAMES = listOf("Untereinander", "Nebeneinander", "In den Ecken verteilt")

    private var inited = false
    val pinned = mutableStateListOf<String>()

    /** Vorschau-Zustand. */
    var preview by mutableStateOf(false)

    fun init(ctx: Context) {
        // Runs once per process. Later calls keep the in-memory values even if the stored ones
        // changed.
        if (inited) return
        inited = true
        enabled = prefs(ctx).getBoolean("on", true)
        delaySec =
            prefs(ctx).getInt("delay", 30).takeIf { it in DELAYS } ?: 30
        miniOn = prefs(ctx).getBoolean("mini", false)
        miniPos =
            prefs(ctx).getInt("mpos", 3).coerceIn(0, POS_NAMES.lastIndex)
        miniSize =
            prefs(ctx).getInt("msize", 1).coerceIn(0, SIZE_NAMES.lastIndex)
        miniNames = prefs(ctx).getBoolean("mnames", true)
        miniTime = prefs(ctx).getBoolean("mtime", true)
        miniLayout =
            prefs(ctx).getInt("mlayout", 0).coerceIn(0, LAYOUT_NAMES.lastIndex)
        pinned.clear()
        // Pins are stored one per line, so an ID containing a newline would come back split. Blank
        // entries are dropped, so an empty stored string gives an empty list.
        pinned += (prefs(ctx).getString("pinned", "") ?: "")
            .split("\n").filter { it.isNotBlank() }
    }

    /** Mini-Scoreboard-Overlay: anzeigen oder nicht, Position
     *  (0=oben links,1=oben rechts,2=unten links,3=unten rechts), Größe
     *  (0=klein,1=normal,2=groß), ob Mannschaftsnamen und die Uhr
     *  angezeigt werden, sowie die Anordnung. Werte werden begrenzt
     *  und gespeichert. */
    fun setMini(
        ctx: Context,
        on: Boolean = miniOn,
        pos: Int = miniPos,
        size: Int = miniSize,
        names: Boolean = miniNames,
        time: Boolean = miniTime,
        layout: Int = miniLayout,
    ) {
        miniOn = on
        // Out-of-range values are clamped to the nearest end, e.g. pos 7 becomes 3. Only clamped
        // values reach the preferences.
        miniPos = pos.coerceIn(0, POS_NAMES.lastIndex)
        miniSize = size.coerceIn(0, SIZE_NAMES.lastIndex)
        miniNames = names
        miniTime = time
        miniLayout = layout.coerceIn(0, LAYOUT_NAMES.lastIndex)
        prefs(ctx).edit()
            .putBoolean("mini", miniOn)
            .putInt("mpos", miniPos)
            .putInt("msize", miniSize)
            .putBoolean("mnames", miniNames)
            .putBoolean("mtime", miniTime)
            .putInt("mlayout", miniLayout)
            .apply()
    }
    /**
     * List order defines the stored indices, and lastIndex bounds them.
     */
    val POS_NAMES = listOf("Oben links", "Oben rechts", "Unten links", "Unten rechts")
    val SIZE_NAMES = listOf("Klein", "Normal", "Groß")

    fun savePins(ctx: Context) {
        // Must be called after each change to pinned. The newline join is what init splits on.
        prefs(ctx).edit().putString("pinned", pinned.joinToString("\n")).apply()
    }

    fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
