/*
 * Runs one of many small UI, player and background actions through a single zero-argument
 * callable, chosen by classId. Each branch casts first and second to the types that action needs.
 * Most branches work on shared state: Compose MutableState and MutableLongState holders, or
 * objects such as LiveEdit, History, PanelLive and PlaylistStore. Branch 5 is a socket accept loop
 * that builds a branch-6 instance for every client and runs it on its own thread. Most branches
 * return Unit, but branch 0 returns a match or null and branch 13 returns true.
 */
package kotlin.text

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.gallera.stream.CatReq
import com.gallera.stream.GuideCat
import com.gallera.stream.History
import com.gallera.stream.HubCtx
import com.gallera.stream.HubPage
import com.gallera.stream.Item
import com.gallera.stream.ItemKeyLogic
import com.gallera.stream.J
import com.gallera.stream.Kind
import com.gallera.stream.LiveEdit
import com.gallera.stream.ManageLogic
import com.gallera.stream.PanelLive
import com.gallera.stream.PhoneImport
import com.gallera.stream.PlayReq
import com.gallera.stream.PlaylistStore
import com.gallera.stream.Reminder
import com.gallera.stream.Reminders
import com.gallera.stream.SportData
import com.gallera.stream.SportFavs
import com.gallera.stream.SportStandings
import com.gallera.stream.VodHidden
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Zero-argument callback shared by several call sites: [classId] picks the action,
 * [first] and [second] are the values it captured.
 */
@Suppress("UNCHECKED_CAST")
class `Regex$$ExternalSyntheticLambda0`(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val classId: Byte
) : () -> Any? {

    /**
     * The casts are checked only when invoke runs, so an instance built with the wrong pair for
     * its classId fails here with ClassCastException. Any classId outside 0..22 falls through to
     * the else branch.
     */
    override fun invoke(): Any? = when (classId.toInt()) {
        0 -> {
            val regex = first as Regex
            val sequence = second as CharSequence
            // Searches from index 0 and yields the first match, or null when there is none.
            regex.find(sequence, 0)
        }
        1 -> {
            val context = first as Context
            val lastBack = second as MutableLongState
            val now = System.currentTimeMillis()
            // Two presses within 2500 ms exit. With a stored time of 10000 and a press at 11000,
            // the gap is 1000, so the task closes. A press at 13000 gives a gap of 3000, so it
            // only re-arms.
            if (now - lastBack.longValue < 2500L) {
                // Walk the wrapper chain up to the hosting activity and close the whole task
                val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
                    .filterIsInstance<Activity>().firstOrNull()
                // If no Activity is found anywhere in the wrapper chain, the press does nothing.
                activity?.finishAffinity()
            } else {
                // Storing the press time here is what lets the next press inside the window close
                // the task.
                lastBack.longValue = now
                Toast.makeText(context, J.tr("Noch einmal Zur\u00fcck dr\u00fccken zum Beenden"), Toast.LENGTH_SHORT).show()
            }
            Unit
        }
        2 -> {
            val context = first as Context
            val scope = second as CoroutineScope
            val url = PlaylistStore.savedUrl(context)
            // Nothing is reapplied when no playlist URL is stored. The work is launched in the
            // scope, so this returns before it finishes.
            if (url != null) {
                scope.launch { PlaylistStore.reapplyLanguages(context, url) }
            }
            Unit
        }
        3 -> {
            val ask = first as PlaylistStore.LangAsk
            val selected = second as MutableState<Set<String>>
            // An empty selection leaves the question unanswered, so confirming with nothing chosen
            // has no effect.
            if (selected.value.isNotEmpty()) {
                ask.answer.complete(selected.value)
            }
            Unit
        }
        4 -> {
            val ask = first as PlaylistStore.LangAsk
            val lastBack = second as MutableLongState
            val now = System.currentTimeMillis()
            // The same double-press rule as branch 1, with a 3000 ms window. The second press
            // answers the question with null instead of a language set.
            if (now - lastBack.longValue < 3000L) {
                ask.answer.complete(null)
            } else {
                lastBack.longValue = now
            }
            Unit
        }
        5 -> {
            val server = first as ServerSocket
            val phoneImport = second as PhoneImport
            // accept blocks until a client connects, and the loop keeps serving until the socket
            // is closed.
            while (!server.isClosed) {
                val client: Socket = try {
                    server.accept()
                } catch (e: Throwable) {
                    // A failure to accept, including one caused by closing the socket from another
                    // thread, becomes null and ends the loop instead of retrying forever.
                    null
                } ?: break
                // Each client gets its own daemon thread, so a slow request does not hold up the
                // next accept and does not keep the process alive.
                thread(isDaemon = true) { `Regex$$ExternalSyntheticLambda0`(phoneImport, client, 6.toByte()).invoke() }
            }
            Unit
        }
        6 -> {
            val phoneImport = first as PhoneImport
            val client = second as Socket
            // A failed request must not take the server thread down
            try {
                // Errors from handling are swallowed so that close below still runs.
                phoneImport.handle(client)
            } catch (e: Throwable) {
            }
            try {
                client.close()
            } catch (e: Throwable) {
            }
            Unit
        }
        7 -> {
            val context = first as Context
            val rows = second as ArrayList<Item>
            // Unhides every channel in rows by id, then saves the result.
            LiveEdit.hiddenCh.removeAll(rows.map { it.id }.toSet())
            LiveEdit.save(context)
            Unit
        }
        8 -> {
            val cat = first as GuideCat
            val expanded = second as MutableState<Set<Int>>
            val pl = cat.pl
            // Toggles pl in the set. Assigning a new set, rather than changing the old one, is
            // what lets Compose see the change.
            expanded.value = if (expanded.value.contains(pl)) expanded.value - pl else expanded.value + pl
            Unit
        }
        9 -> {
            val item = first as Item
            (second as MutableState<Item>).value = item
            Unit
        }
        10 -> {
            val action = first as () -> Any?
            val then = second as () -> Any?
            action()
            // then runs only after action returns normally; if action throws, then is skipped.
            then()
            Unit
        }
        11 -> {
            val player = first as ExoPlayer
            val done = second as () -> Any?
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
            // done runs only after text tracks have been turned off in the player's track
            // selection.
            done()
            Unit
        }
        12 -> {
            val rows = first as List<Any?>
            val playing = second as MutableState<PlayReq>
            // The panel receives the title of the currently playing request together with the
            // given rows.
            PanelLive.title = playing.value.title
            PanelLive.rows = rows
            Unit
        }
        13 -> {
            val context = first as Context
            val hidden = second as ManageLogic.Hidden
            val liveGroups = hidden.liveGroups
            val liveChannels = hidden.liveChannels
            // LiveEdit is initialized before its sets are used. Clear followed by addAll replaces
            // their contents with the stored lists instead of merging them.
            LiveEdit.init(context)
            val hiddenGroups = LiveEdit.hiddenGroups
            hiddenGroups.clear()
            hiddenGroups.addAll(liveGroups)
            val hiddenCh = LiveEdit.hiddenCh
            hiddenCh.clear()
            hiddenCh.addAll(liveChannels)
            LiveEdit.save(context)
            VodHidden.setAll(context, hidden.vod)
            // This is the only branch besides 0 that returns something other than Unit.
            true
        }
        14 -> {
            val launcher = first as ManagedActivityResultLauncher<Intent, *>
            val listening = second as MutableState<Boolean>
            // runCatching catches any exception thrown while building or launching the recognizer
            // intent.
            val result = runCatching {
                val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
                    .putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search")
                    .putExtra("android.speech.extra.LANGUAGE", J.locale().toLanguageTag())
                    .putExtra("android.speech.extra.PROMPT", J.tr("Film, Serie oder Sender sagen \u2026"))
                    .putExtra("android.speech.extra.MAX_RESULTS", 1)
                launcher.launch(intent)
            }
            if (result.exceptionOrNull() != null) {
                // The listening flag is reset only when the launch failed; after a successful
                // launch it is left unchanged.
                listening.value = false
            }
            Unit
        }
        15 -> {
            val context = first as Context
            val reminder = second as Reminder
            Reminders.toggle(context, reminder)
            Unit
        }
        16 -> {
            val action = first as () -> Any?
            val armed = second as MutableState<Boolean>
            // First press arms, second press runs the action
            if (armed.value) {
                // Disarming before running means a third press arms again instead of repeating the
                // action.
                armed.value = false
                action()
            } else {
                armed.value = true
            }
            Unit
        }
        17 -> {
            val ctx = first as HubCtx
            val query = second as String
            ctx.goTab(2, query)
            Unit
        }
        18 -> {
            val ctx = first as HubCtx
            val mode = second as MutableState<String>
            // A mode of "Teams" or "Spieler" goes to tab 4, and any other value goes to tab 3.
            ctx.goTab(if (mode.value == "Teams" || mode.value == "Spieler") 4 else 3, null)
            Unit
        }
        19 -> {
            val ctx = first as HubCtx
            val league = second as SportData.League
            ctx.nav.open(HubPage.League(league))
            Unit
        }
        20 -> {
            val league = first as SportData.League
            (second as MutableState<SportData.League>).value = league
            Unit
        }
        21 -> {
            SportFavs.toggle(first as Context, second as SportData.Team)
            Unit
        }
        22 -> {
            // The callback may be null, in which case a row press does nothing.
            val onTeam = first as ((Any?) -> Any?)?
            val row = second as SportStandings.Row
            onTeam?.invoke(row.team)
            Unit
        }
        else -> {
            val context = first as Context
            val req = second as CatReq
            // recentIds are removed as they stand, and each recent item adds two more keys.
            val recentIds = req.recentIds
            val keys = ArrayList<String>()
            for (item in req.recent) {
                val id = item.id
                // Both the item's computed key and its raw id are queued, so history entries
                // stored in either form are removed. Two recent items therefore add four keys.
                keys.addAll(listOf(ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)),
                        id, item.kind == Kind.LIVE), id))
            }
            val removed = recentIds + keys
            // History must be initialized before its ids list is read.
            History.init(context)
            val ids = History.ids
            // removeAll returns true only when something was actually removed, so preferences are
            // rewritten only then, as the remaining ids joined by newlines.
            if (ids.removeAll { it in removed }) {
                History.prefs(context).edit()
                    .putString("ids", ids.joinToString("\n"))
                    .apply()
            }
            Unit
        }
    }
}
