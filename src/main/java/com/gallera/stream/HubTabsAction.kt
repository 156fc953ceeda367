/*
 * Packs a target and a value into one no-argument function, and kind chooses at invoke time which
 * casts and which action run. Kinds 0 to 12 do UI work: they call a typed callback with t, write
 * onSel into a MutableState held in t, remove watch entries, toggle favourite sports, or open a
 * player page. The secondary constructor fixes kind 13, which takes the else branch. That branch
 * reads HTTP/2 frames until the reader stops, then closes the connection with codes that match how
 * reading ended. The casts are unchecked, so a wrong onSel or t for a kind throws
 * ClassCastException. The suppressions let it reach OkHttp internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.gallera.stream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.IOException
import okhttp3.internal.closeQuietly
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Reader

/**
 * onSel and t swap roles between kinds. In the state kinds, t is the MutableState and onSel is the
 * new value.
 */
class HubTabsAction(private val onSel: Any?, private val t: Any?, private val kind: Byte) : () -> Unit {

    /**
     * The reader goes into onSel and the connection into t, matching the casts in the else branch.
     * Any kind outside 0 to 12 runs that branch.
     */
    constructor(connection: Http2Connection, reader: Http2Reader) : this(reader, connection, 13)

    override fun invoke() {
        when (kind.toInt()) {
            0 -> (onSel as (String) -> Unit).invoke(t as String)
            1 -> (onSel as (Person) -> Unit).invoke(t as Person)
            2 -> (t as MutableState<CatRow>).value = (onSel as CatRow)
            3 -> {
                val pair = (t as Pair<*, *>)
                // The callback gets the pair's first and second values, plus 8 when first (cast to
                // String) is a top entry, otherwise 0.
                val first = pair.first
                (onSel as (Any?, Any?, Int) -> Unit).invoke(first, pair.second, if ((first as String).isTopEntry()) 8 else 0)
            }
            4 -> {
                val context = (onSel as Context)
                val itemId = (t as Entry).itemId
                // Storage is persisted only when removeAll matched at least one entry with this
                // itemId. The toast shows either way.
                if (WatchStore.entries.removeAll({ it.itemId == itemId })) {
                    WatchStore.persist(context)
                }
                Toast.makeText(context, tr("Aus \u201eWeiterschauen\u201c entfernt"), Toast.LENGTH_SHORT).show()
            }
            5 -> (onSel as (Episode) -> Unit).invoke(t as Episode)
            // Switches to tab 1, passing the sport's key.
            6 -> (onSel as HubCtx).goTab.invoke(1, (t as SportData.Sport).key)
            7 -> {
                val fav = (onSel as SportHubFavs.PlayerFav)
                val league = SportData.LEAGUES.firstOrNull({ it.path == fav.path })
                // Nothing opens when no league has the favourite's path.
                if (league != null) (t as HubCtx).nav.open(HubPage.Player(league, fav.id, fav.name))
            }
            8 -> {
                val context = (onSel as Context)
                val key = (t as SportData.Sport).key
                // SportHubFavs is initialised with the context before its sports collection is
                // read and changed.
                SportHubFavs.init(context)
                val favs = SportHubFavs.sports
                // Toggle the sport in the favourites
                if (!favs.remove(key)) favs.add(key)
                SportHubFavs.save(context)
            }
            9 -> (t as MutableState<SportNews.Article?>).value = (onSel as SportNews.Article?)
            10 -> (t as MutableState<SportData.League>).value = (onSel as SportData.League)
            11 -> (onSel as (SportLogic.Slot) -> Unit).invoke(t as SportLogic.Slot)
            12 -> (t as MutableState<SportData.Game?>).value = (onSel as SportData.Game?)
            else -> {
                val connection = (t as Http2Connection)
                val reader = (onSel as Http2Reader)
                try {
                    // The first frame must be the SETTINGS preface. Anything else throws and takes
                    // the PROTOCOL_ERROR path. The connection's own handler takes the frames.
                    if (!reader.nextFrame(true, connection.readerRunnable)) throw IOException("Required SETTINGS preface not received")
                    // Later frames are read without requiring SETTINGS until nextFrame returns
                    // false.
                    while (reader.nextFrame(false, connection.readerRunnable)) {}
                } catch (e: IOException) {
                    // The connection is closed first, then the reader is released, and the method
                    // returns without rethrowing.
                    connection.close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e)
                    reader.closeQuietly()
                    return
                } catch (e: Throwable) {
                    // Any other failure closes the connection with INTERNAL_ERROR, releases the
                    // reader, then rethrows.
                    connection.close(ErrorCode.INTERNAL_ERROR, ErrorCode.INTERNAL_ERROR, null)
                    reader.closeQuietly()
                    throw e
                }
                // A normal end uses NO_ERROR for the connection and CANCEL for any remaining
                // streams.
                connection.close(ErrorCode.NO_ERROR, ErrorCode.CANCEL, null)
                reader.closeQuietly()
            }
        }
    }
}
