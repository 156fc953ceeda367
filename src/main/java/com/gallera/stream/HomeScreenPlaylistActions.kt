/*
 * Three playlist click handlers share one class, each built by its own constructor, which sets
 * classId and packs its arguments into the generic fields. Case 0 launches syncFocusedPlaylist,
 * case 1 clears two pending states and stores a new index, and case 2 switches the active
 * playlist. Switching saves the outgoing library into PlaylistStore.extraCache under its URL key.
 * It then either restores the incoming library from that cache and rebuilds category order and EPG
 * sources, or falls back to runSync.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * scopeOrState, source and target hold different types per classId, so each branch casts them back
 * the way its constructor stored them.
 */
class HomeScreenPlaylistActions private constructor(private val classId:Int, private val scopeOrState:Any, private val source:Any, private val index:Int, private val target:Any):Function0<Any?> {
    internal constructor(scope:CoroutineScope, items:List<*>, index:Int, focusRequester:FocusRequester):this(0, scope, items, index, focusRequester)
    internal constructor(index:Int, pend:MutableState<Any?>, pl:MutableState<Any?>, stable:MutableIntState):this(1, pend, pl, index, stable)
    internal constructor(context:Context, index:Int, scope:CoroutineScope, playlist:PL):this(2, scope, context, index, playlist)

    override fun invoke():Any? { return when(classId){
    0->{ val scope=scopeOrState as CoroutineScope; val items=source as List<*>; val startFrom=index; val focusRequester=target as FocusRequester; scope.launch { syncFocusedPlaylist(items, startFrom, focusRequester) }; Unit }
    1->{ val new=index; val pend=scopeOrState as MutableState<Any?>; val pl=source as MutableState<Any?>; val stable=target as MutableIntState
                    // Case 1 nulls pend and pl before writing the index, so neither keeps a value
                    // from the previous choice.
                    pend.value = null
                    pl.value = null
                    stable.intValue = new
                    Unit
                }
else->{ val ctx=source as Context; val p=index; val scope=scopeOrState as CoroutineScope; val pl=target as PL
        // An index outside 0 until n.size skips the cache logic entirely and goes straight to
        // runSync.
        PlaylistStore.ensure(ctx); val n=PlaylistStore.lists
        // Switching to a playlist whose library is still cached reuses it; otherwise it is synced
        if(p in 0 until n.size){ val old=PlaylistStore.active
            // Re-selecting the already active playlist does nothing.
            if(p == old) return Unit
                val prev=n.getOrNull(old)
                // The outgoing library is cached only when it has items. vodFull is stored as the
                // inverse of activeLight and is inverted back on restore.
                if(prev!=null && PlaylistStore.primaryItems.isNotEmpty()){ PlaylistStore.extraCache[PlaylistStore.key(prev.url)]=PlaylistStore.Extra(PlaylistStore.primaryItems,PlaylistStore.primaryEpg,PlaylistStore.primaryOrder,prev.url,PlaylistStore.langCounts, PlaylistStore.langBytes, PlaylistStore.shownHidden, !PlaylistStore.activeLight) }
                PlaylistStore.setActive(p); PlaylistStore.persist(ctx)
                val np=n[p]; val cand=PlaylistStore.extraCache[PlaylistStore.key(np.url)]
                if(cand!=null){
                    PlaylistStore.primaryItems=cand.items; PlaylistStore.activeLight=!cand.vodFull; PlaylistStore.primaryEpg=cand.epg; PlaylistStore.primaryOrder=cand.order
                    PlaylistStore.langCounts=cand.counts; PlaylistStore.langBytes=cand.bytes; PlaylistStore.shownHidden=cand.hidden
                    Catchup.start(ctx, np.url, cand.items, true)
                    val shown=PlaylistStore.shownExtras()
                    // Category order starts from the primary order, and each shown extra adds only
                    // keys not already present, so the primary playlist wins on conflicts.
                    val mergedOrder=LinkedHashMap(PlaylistStore.primaryOrder).also { order -> shown.forEach { e -> e.order.forEach { (k,v)-> order.putIfAbsent(k,v) } } }
                    PlaylistStore.catOrder=mergedOrder
                    // EPG sources are merged only once every configured extra URL is shown; with 2
                    // extra URLs but 1 shown extra, the EPG list stays as it is. Xmltv restarts
                    // only when the de-duplicated merged list differs from the current one.
                    if(shown.size>=PlaylistStore.extraUrls(ctx).size){
                        val merged=(PlaylistStore.primaryEpg+shown.flatMap{it.epg}).distinct()
                        val changed=merged!=PlaylistStore.epgUrls; PlaylistStore.epgUrls=merged
                        if(changed) Xmltv.start(ctx, merged, PlaylistStore.getRawChannels(), false)
                    }
                    PlaylistStore.multiVer++
                    PlaylistStore.mergeExtras(ctx)
                    Diag.event("PLAYLIST","Playlist activée depuis la mémoire · ${np.name} · bibliothèque réutilisée=${PlaylistStore.getRawChannels().size}", null)
                    return Unit
                }
        }
        // This is reached for an out-of-range index or when the new playlist has no cached
        // library. The sync then runs asynchronously in scope.
        scope.launch { loadPlaylistStore(ctx, pl) }
        Unit
}}}}
