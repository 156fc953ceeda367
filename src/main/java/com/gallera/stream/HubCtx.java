/*
 * Carries the navigation object, the live channel list, the play callback and a goTab handler, and
 * turns a game into either playback or a page push. watch asks chans for the live channels that
 * SportWatch resolves for the game. If there are any, it plays the first and passes the whole list
 * as context; otherwise it opens a Watch page. play saves the current page stack into
 * HubMemory.keep, then clears the stack and the back history, then calls onPlay.
 */
package com.gallera.stream;

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList;
import androidx.compose.runtime.snapshots.SnapshotId_jvmKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.jvm.functions.Function2;

public final class HubCtx {
    public final HubNav nav;
    public final List live;
    public final Function2 onPlay;
    public final HeaderKt$$ExternalSyntheticLambda26 goTab;

    public HubCtx(HubNav nav, List live, Function2 onPlay, HeaderKt$$ExternalSyntheticLambda26 goTab) {
        nav.getClass();
        onPlay.getClass();
        this.nav = nav;
        this.live = live;
        this.onPlay = onPlay;
        this.goTab = goTab;
    }

    public final void open(SportData$Game game) {
        game.getClass();
        HubPage$Match match = new HubPage$Match(game);
        this.nav.open(match);
    }

    public final ArrayList chans(SportData$Game game) {
        game.getClass();
        Iterable hits = SportWatch.INSTANCE.resolve(game, this.live);
        // The list is presized to the hit count when hits is a collection, and to 10 otherwise.
        ArrayList channels = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(hits, 10));
        Iterator it = hits.iterator();
        while (it.hasNext()) {
            channels.add(((SportWatch$Hit) it.next()).ch);
        }
        return channels;
    }

    public final void play(Item item, ArrayList list) {
        item.getClass();
        // Keep the current page stack before clearing navigation.
        AbstractPersistentList pages = SnapshotId_jvmKt.getReadable(this.nav.stack).list;
        HubMemory.keep = pages;
        // The stack is cleared only after its readable list has been stored, so keep still holds
        // the pages.
        this.nav.stack.clear();
        this.nav.back.clear();
        this.onPlay.invoke(item, list);
    }

    public final void watch(SportData$Game game) {
        game.getClass();
        ArrayList chans = chans(game);
        if (!chans.isEmpty()) {
            // The first resolved channel is played, and the full list goes along as the playback
            // context.
            play((Item) chans.get(0), chans);
            return;
        }
        HubPage$Watch watch = new HubPage$Watch(game);
        this.nav.open(watch);
    }
}
