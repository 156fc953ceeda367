/*
 * Sets a Compose produceState value for an Item, choosing the work by classId: 0 and 2 read the
 * current Epg entry, 1 and 3 run maxSeasonLambda on the IO dispatcher, and any other id loads the
 * EpgFull archive.
 */
package com.gallera.stream

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveTabKtChannelLineEpgLambda(
    private val item: Item?,
    private val classId: Byte
) {
    suspend fun ProduceStateScope<Any?>.invokeSuspend() {
        when (classId.toInt()) {
            0 -> {
                // Branches 0 to 3 need a non-null item; a null item throws here.
                val targetItem = item!!
                // Epg.now is used only when Epg.peek gives null.
                value = Epg.peek(targetItem) ?: Epg.now(targetItem)
            }
            1 -> {
                val targetItem = item!!
                value = withContext(Dispatchers.IO) {
                    maxSeasonLambda(targetItem,1)
                }
            }
            3 -> {
                val targetItem = item!!
                // Items of any other kind leave the value unchanged.
                if (targetItem.kind != Kind.MOVIE) {
                    return
                }

                value = withContext(Dispatchers.IO) {
                    maxSeasonLambda(targetItem, 2)
                }
            }
           2 -> {
             val targetItem = item!!
             // An entry from Epg.peek leaves the value unchanged; otherwise Epg.now sets it.
             if (Epg.peek(targetItem) != null) {
                return
            }

            value = Epg.now(targetItem)
        }
            else -> {
                // The value is reset to null first; a null item then gets an empty list.
                value = null
                value = if (item == null) {
                    emptyList()
                } else {
                    EpgFull.archive(item)
                }
            }
        }
    }
}
