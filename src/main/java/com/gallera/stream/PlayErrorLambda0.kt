/*
 * Holds two callbacks used as Compose handlers. One mirrors a focus change into shared state. The
 * other switches a source's backup EPG: it saves the choice, then either restarts the guide load
 * or removes that source's keys.
 */
package com.gallera.stream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.launch

// Suit le focus : reflète l'état de focus et retient l'index focalisé.
class PlayErrorLambda0(
    private val u: Int,
    private val isErrorTs: MutableState<Boolean>,
    private val retryCount: MutableIntState
) : (FocusState) -> Unit {
    override fun invoke(s: FocusState) {
        // Losing focus clears the flag but leaves retryCount at the last focused index.
        isErrorTs.value = s.isFocused
        if (s.isFocused) retryCount.intValue = u
    }
}

// Bascule de l'EPG de secours d'une source : persiste le choix, puis relance ou retire le guide.
class EpgBackupToggle(
    private val context: Context,
    private val index: Int,
    private val enabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        enabled.value = on
        val app = context.applicationContext
        // The choice is stored under "on" plus the index, so index 2 gives "on2"; apply writes it
        // in the background.
        app.getSharedPreferences("zapy_epg_backup", 0).edit().putBoolean("on$index", on).apply()
        if (on) {
            Xmltv.start(app, PlaylistStore.epgUrls, PlaylistStore.channels, false)
        } else {
            // The keys are copied before clearing, so the coroutine below still gets them to drop
            // while the saved set is already empty.
            val dropped = HashSet(Xmltv.srcKeys[index])
            Xmltv.srcKeys[index].clear()
            Xmltv.saveBackupKeys(app)
            Xmltv.scope.launch { Xmltv.dropKeys(app, dropped) }
        }
        if (on) {
            Toast.makeText(
                context,
                "EPG de secours activ\u00e9 : mise \u00e0 jour du guide lanc\u00e9e.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
