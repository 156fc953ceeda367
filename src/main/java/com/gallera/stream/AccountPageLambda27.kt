/*
 * Click handler that either starts a manual refresh of the saved playlists or clears the pending
 * entry. In case 0 it reads PlaylistStore's shared lists, refreshing flag and per-URL wait. It
 * also updates the stamp map and writes a note for the page to show. The refresh is launched on
 * PlaylistStore.rscope, so this call returns before the refresh finishes.
 */
package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.launch

class AccountPageLambda27(private val context: Context, private val function: () -> Unit, private val classId: Byte)  : Function0<kotlin.Unit?> {
    // 0: manual refresh of the playlists whose cooldown is over (or the callback when no playlist is saved);
    // otherwise: clears the pending entry, then runs the callback.
     override fun invoke(): kotlin.Unit? {
        when (classId.toInt()) {
        0 -> {
        // With no saved URL the callback runs instead; while a refresh is already under way,
        // nothing happens at all.
        if (PlaylistStore.savedUrl(context) != null) {
            val lists = PlaylistStore.lists
            if (!PlaylistStore.refreshing) {
                val applicationContext = context.applicationContext
                if (PlaylistStore.savedUrl(applicationContext) != null) {
                    val list = ArrayList<String>(lists.size)
                    for (item in lists) {
                        list.add(item.url)
                    }

                    // A URL is eligible when its remaining manual wait is zero or negative.
                    val list1 = ArrayList<String>()
                    val size = list.size
                     var i = 0
                    while (i < size) {
                        val o = list[i]
                        i++
                        if (PlaylistStore.manualWaitMs(o) <= 0L) {
                            list1.add(o)
                        }
                    }

                    // Turning the list into a set drops duplicate URLs, so each URL is refreshed
                    // once.
                    val set = list1.toSet()
                    // When nothing is eligible, the smallest wait is reported rounded up to whole
                    // minutes and no refresh starts. For example, 61 000 ms gives (61 000 + 59
                    // 999) / 60 000 = 2 min, and exactly 60 000 ms gives 1 min.
                    if (set.isEmpty()) {
                        val iterator = lists.iterator()
                        if (iterator.hasNext()) {
                            val e = iterator.next()
                            var manualWaitMs = PlaylistStore.manualWaitMs(e.url)
                            while (iterator.hasNext()) {
                                val e1 = iterator.next()
                                val manualWaitMs1 = PlaylistStore.manualWaitMs(e1.url)
                                if (manualWaitMs > manualWaitMs1) {
                                    manualWaitMs = manualWaitMs1
                                }
                            }

                            val s =
                                "Mise à jour déjà faite il y a moins de 5 min : réessayez dans ${(manualWaitMs + 59_999L) / 60_000L} min."

                            PlaylistStore.manualNote = s
                            return kotlin.Unit
                        } else {
                            throw NoSuchElementException()
                        }
                    }

                    // When every playlist was eligible, the empty string replaces any earlier
                    // note.
                    val s1 = if (list1.size < list.size) "Playlists déjà à jour (moins de 5 min) ignorées." else ""
        PlaylistStore.manualNote = s1
                    // Each chosen URL is stamped with the current time before the refresh is
                    // launched.
                    for (s in set) {

        PlaylistStore.manualStamp.put(s, System.currentTimeMillis())
                    }

        PlaylistStore.rscope.launch { PlaylistStore.refreshSome(applicationContext, set) }
                }
            }
        }
        else {
        function()
        }
                }
        else -> {

        PlaylistStore.writePending(context, null)
        function()
        }
        }
        return kotlin.Unit
    }
}
