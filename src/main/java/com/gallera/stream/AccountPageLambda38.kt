/*
 * Click handler with two uses chosen by the constructor: saving an edited playlist (classId 0) or
 * playing the next episode (classId 1). Both constructors feed one private constructor with
 * untyped fields, and invoke casts them back. Each field must hold what its branch expects, or a
 * ClassCastException follows.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

/**
 * The field names follow the save case. In the play case, hostState holds the messageState
 * argument and messageState holds the hostState argument. extra holds the player, and payload
 * holds the item.
 */
class AccountPageLambda38 private constructor(
    private val source: Any?, private val payload: Any?,
    private val context: Any?, private val index: Any?,
    private val extra: Any?, private val nameState: Any?,
    private val hostState: Any?, private val urlState: Any?,
    private val messageState: Any?,
    private val classId: Byte,
) : () -> Unit {

    // Plays the episode that follows the one at index.
    constructor(
        list: List<Episode>, index: Int, item: Item?, context: Context,
    player: ExoPlayer, nameState: MutableState<*>, urlState: ParcelableSnapshotMutableLongState,
    messageState: MutableState<*>,
        hostState: ParcelableSnapshotMutableIntState,
    ) : this (list, item, context, index, player, nameState, messageState, urlState, hostState, 1.toByte())

    // Saves the edited playlist: Xtream credentials when a triple is given, a plain URL otherwise.
    constructor(
        triple: Triple<*, *, *>?, function: (Any?) -> Unit, context: Context, index: Int, name: String,
        nameState: MutableState<*>, hostState: MutableState<*>, urlState: MutableState<*>,
        messageState: MutableState<*>,
    ) : this (triple, function, context, index, name, nameState, hostState, urlState, messageState, 0.toByte())

    override fun invoke() { when (classId.toInt()) {
        0 -> {
        val triple = source as Triple<*, *, *>?
        @Suppress("UNCHECKED_CAST")
        val function = payload as (Any?) -> Unit
        val context1 = context as Context
        val i = index as Int
        val s = extra as String
        val state = nameState as MutableState<*>
        val state1 = hostState as MutableState<*>
        val state2 = urlState as State<*>
        @Suppress("UNCHECKED_CAST")
        val state3 = messageState as MutableState<String>
            // With a triple present, the URL is built from the triple's first element plus the
            // current nameState and hostState values. Without one, it comes from the normalized
            // urlState text. Either helper can return null.
            val url = if (triple != null) {
            val first = triple.first as String
            val value = state.value as String
            val value1 = state1.value as String
            PlaylistLogic.xtreamUrl(first, value, value1)
            } else {

        PlaylistLogic.normalizeUrl(state2.value as String)
            }

        // A null URL leaves the store untouched and shows a retry message through messageState.
        if (url == null) {
            state3.value = "Vérifiez les informations saisies."
        } else {

        // The result of PlaylistStore.update for this index and name is handed to the callback.
        val update = PlaylistStore.update(context1, i, s, url)
            function.invoke(update)
        }
        }
        else -> {
        @Suppress("UNCHECKED_CAST")
        val list = source as List<Episode>
        val item = payload as Item?
        val player = extra as ExoPlayer
        val state2 = urlState as ParcelableSnapshotMutableLongState
        val state3 = messageState as ParcelableSnapshotMutableIntState
        // index + 1 must be a valid position in list, so this case needs a following episode to
        // exist.
        val episode = list[(index as Int) + 1]

        playEpisode(item, context as Context, player, list, nameState as MutableState<*>, state2, hostState as MutableState<*>, state3, episode)
        }
        }
    }
}
