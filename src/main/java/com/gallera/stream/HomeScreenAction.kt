/*
 * Runs one of a fixed set of home-screen commands, picked by the byte kind given at construction,
 * each time the object is called as a plain function. Most branches flip a stored setting or step
 * it to its next value through AppSettings, General, Look or SportAlerts. Others empty a list or
 * history and save it, open a system screen, close the task or start a guide download. Each call
 * reads the current in-memory values, so calling it again steps a setting one further.
 */
package com.gallera.stream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.work.WorkManager

/**
 * Implementing () -> Unit lets an instance be passed wherever a no-argument callback is expected.
 * kind is read as an Int, so any byte outside 0..28, negatives included, falls to the final
 * branch.
 */
class HomeScreenAction(private val context: Context, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        when (kind.toInt()) {
            0 -> { LangFilter.setAndApply(context, emptySet()) }
            // When the context is not an Activity, the cast yields null and nothing happens.
            1 -> (context as? Activity)?.finishAndRemoveTask()
            2 -> (context as? Activity)?.finishAndRemoveTask()
            3 -> PanelUpdate.install(context)
            4 -> PanelUpdate.install(context)
            5 -> { LiveEdit.hiddenGroups.clear(); LiveEdit.save(context) }
            6 -> AppSettings.setClock(context, !AppSettings.clockOn, AppSettings.clockPos, AppSettings.clockOpacity, AppSettings.clockSize)
            // The position cycles through four values, so 3 wraps to 0 and 0 becomes 1.
            7 -> AppSettings.setClock(context, AppSettings.clockOn, (AppSettings.clockPos + 1) % 4, AppSettings.clockOpacity, AppSettings.clockSize)
            // The size cycles through three values, so 2 wraps back to 0.
            8 -> AppSettings.setClock(context, AppSettings.clockOn, AppSettings.clockPos, AppSettings.clockOpacity, (AppSettings.clockSize + 1) % 3)
            9 -> AppSettings.setClockBg(context, !AppSettings.clockBg, AppSettings.clockBgOpacity)
            10 -> ChannelHistory.clear(context)
            // Each subtitle setting steps to the next entry of its SubStyle list and wraps to 0
            // after the last, so the index stays a valid position in that list.
            11 -> AppSettings.setSub(context, (AppSettings.subSize + 1) % SubStyle.SIZES.size, AppSettings.subColor, AppSettings.subBg, AppSettings.subEdge)
            12 -> AppSettings.setSub(context, AppSettings.subSize, (AppSettings.subColor + 1) % SubStyle.COLORS.size, AppSettings.subBg, AppSettings.subEdge)
            13 -> AppSettings.setSub(context, AppSettings.subSize, AppSettings.subColor, (AppSettings.subBg + 1) % SubStyle.BGS.size, AppSettings.subEdge)
            14 -> AppSettings.setSub(context, AppSettings.subSize, AppSettings.subColor, AppSettings.subBg, (AppSettings.subEdge + 1) % SubStyle.EDGES.size)
            15 -> AppSettings.clearSearch(context)
            // Both the in-memory counters and the stored "gallera_playback" values are zeroed, so
            // later reads agree.
            16 -> { PlaybackPrefs.fails4k = 0; PlaybackPrefs.learnedCap = 0; context.applicationContext.getSharedPreferences("gallera_playback", 0).edit().putInt("fails_4k", 0).putInt("learned_cap", 0).apply() }
            // The toggled value is computed once, then stored both in memory and under
            // cb_soft_video so the two stay in step. The audio case below works the same way.
            17 -> { val n = !AppSettings.softwareVideo; AppSettings.softwareVideo = n; AppSettings.prefs(context).edit().putBoolean("cb_soft_video", n).apply() }
            18 -> { val n = !AppSettings.softwareAudio; AppSettings.softwareAudio = n; AppSettings.prefs(context).edit().putBoolean("cb_soft_audio", n).apply() }
            19 -> {
                // The appearance is reset to fixed values by writing the backing state delegates
                // directly, then persisted through appearanceSave.
                Look.`accentIdx$delegate`.intValue = Look.DEFAULT_ACCENT; Look.`bgIdx$delegate`.intValue = Look.DEFAULT_BG; Look.`motion$delegate`.intValue = 2; Look.`uiScale$delegate`.intValue = 81
                appearanceSave(context)
                // coerceIn keeps the scale within 85..115. With 100 it stays 100, and that value
                // is then persisted under window_scale.
                General.windowScalePct = 100.coerceIn(85, 115)
                context.getSharedPreferences("gallera_general", 0).edit().putInt("window_scale", General.windowScalePct).apply()
                General.setTextScale(context, 1); General.setFont(context, 2)
            }
            20 -> AppSettings.clearSearch(context)
            21 -> ChannelHistory.clear(context)
            22 -> { General.clearResume(context) }
            // The list is emptied and saved at once, while the toast tells the user it applies at
            // the next guide update.
            23 -> { Xmltv.banned.clear(); Xmltv.saveBackupKeys(context.applicationContext); Toast.makeText(context, "Pris en compte à la prochaine mise à jour du guide.", Toast.LENGTH_LONG).show() }
            // Opens the system details page for this package. NEW_TASK lets a non-Activity context
            // start it, and any failure is swallowed.
            24 -> try { context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION)) } catch (_: Throwable) {}
            25 -> {
                // The history is copied before the prefs are cleared and init runs, so it can be
                // put back afterwards.
                val hist = AppSettings.searchHistory.toList()
                AppSettings.prefs(context).edit().clear().apply()
                AppSettings.init(context)
                // L'historique de recherche est conservé malgré la remise à zéro.
                AppSettings.searchHistory.clear(); AppSettings.searchHistory.addAll(hist)
                // It is written back only when it is non-empty, so an empty history leaves no
                // search_hist key.
                if (hist.isNotEmpty()) AppSettings.prefs(context).edit().putString("search_hist", hist.joinToString("\n")).apply()
                // Seuls les réglages « parental_ » (booléens et textes) survivent à l'effacement des réglages généraux.
                val keepParental = context.getSharedPreferences("gallera_general", 0).all.filterKeys { it.startsWith("parental_") }
                // Within one Editor, clear is applied before the puts at commit time, so the kept
                // parental_ values are written back. Values of any other type under that prefix
                // are dropped.
                context.getSharedPreferences("gallera_general", 0).edit().clear().apply {
                    for ((k, v) in keepParental) when (v) { is Boolean -> putBoolean(k, v); is String -> putString(k, v) }
                    apply()
                }
                General.init(context)
                // Any pending playlist_update work is cancelled, and an exception from WorkManager
                // is ignored.
                try { WorkManager.getInstance(context.applicationContext).cancelUniqueWork("playlist_update") } catch (_: Exception) {}
            }
            26 -> {
                // The syncing flag keeps a second download from starting while one is already
                // running.
                if (Xmltv.syncing) Toast.makeText(context, "Le guide est déjà en cours de téléchargement.", Toast.LENGTH_SHORT).show()
                else { Toast.makeText(context, "Téléchargement du guide lancé : cela peut durer plusieurs minutes.", Toast.LENGTH_LONG).show(); Xmltv.start(context, PlaylistStore.epgUrls, PlaylistStore.channels, true) }
            }
            27 -> SportAlerts.setMini(context, true)
            28 -> SportAlerts.setMini(context, false)
            else -> { SportAlerts.pinned.clear(); SportAlerts.savePins(context) }
        }
    }
}
