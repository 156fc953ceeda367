/*
 * Carries the navigation object, the live channel list, the play callback and a goTab handler, and
 * turns a game into either playback or a page push. watch asks chans for the live channels that
 * SportWatch resolves for the game. If there are any, it plays the first and passes the whole list
 * as context; otherwise it opens a Watch page. play saves the current page stack into
 * HubMemory.keep, then clears the stack and the back history, then calls onPlay.
 */
package com.gallera.stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class HubCtx {
    public final HubNav nav;
    public final List<Item> live;
    public final Function2<Item, List<Item>, Unit> onPlay;
    public final Function2<Integer, String, Unit> goTab;

    public HubCtx(HubNav nav, List<Item> live, Function2<Item, List<Item>, Unit> onPlay, Function2<Integer, String, Unit> goTab) {
        nav.getClass();
        onPlay.getClass();
        this.nav = nav;
        this.live = live;
        this.onPlay = onPlay;
        this.goTab = goTab;
    }

    public final void open(SportData.Game game) {
        game.getClass();
        HubPage.Match match = new HubPage.Match(game);
        this.nav.open(match);
    }

    public final ArrayList<Item> chans(SportData.Game game) {
        game.getClass();
        Iterable hits = SportWatch.INSTANCE.resolve(game, this.live);
        // The list is presized to the hit count when hits is a collection, and to 10 otherwise.
        ArrayList channels = new ArrayList(CollectionsKt.collectionSizeOrDefault(hits, 10));
        Iterator it = hits.iterator();
        while (it.hasNext()) {
            channels.add(((SportWatch.Hit) it.next()).getCh());
        }
        return channels;
    }

    public final void play(Item item, List<Item> list) {
        item.getClass();
        // Keep the current page stack before clearing navigation.
        List pages = this.nav.getStack().toList();
        HubMemory.keep = pages;
        // The stack is cleared only after its readable list has been stored, so keep still holds
        // the pages.
        this.nav.getStack().clear();
        this.nav.getBack().clear();

        this.onPlay.invoke(item, list);
    }

    public final void watch(SportData.Game game) {
        game.getClass();
        ArrayList chans = chans(game);
        if (!chans.isEmpty()) {
            // The first resolved channel is played, and the full list goes along as the playback
            // context.
            play((Item) chans.get(0), chans);
            return;
        }
        HubPage.Watch watch = new HubPage.Watch(game);
        this.nav.open(watch);
    }
}
