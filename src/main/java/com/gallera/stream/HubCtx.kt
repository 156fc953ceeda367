package com.gallera.stream

/**
 * Carries the navigation object, the live channel list, the play callback and a goTab handler, and
 * turns a game into either playback or a page push. HubCtx.java is the compiled rendering.
 */
class HubCtx(
    @JvmField val nav: HubNav,
    @JvmField val live: List<Item>,
    @JvmField val onPlay: (Item, List<Item>) -> Unit,
    /** Switches the hub to a tab, optionally with a sport filter. */
    @JvmField val goTab: (Int, String?) -> Unit,
) {
    fun open(game: SportData.Game) {
        nav.open(HubPage.Match(game))
    }

    /** The live channels that SportWatch resolves for the game, best hit first. */
    fun chans(game: SportData.Game): ArrayList<Item> =
        SportWatch.resolve(game, live).mapTo(ArrayList()) { it.ch }

    /**
     * Keeps the current page stack in HubMemory.keep (SportHub reopens it on return), clears the
     * stack and the back history, then plays [item] with [list] as the zapping context.
     */
    fun play(item: Item, list: List<Item>) {
        // The stack is copied before it is cleared, so keep still holds the pages.
        HubMemory.keep = nav.stack.toList()
        nav.stack.clear()
        nav.back.clear()
        onPlay(item, list)
    }

    /** Plays the first channel showing the game; without one, opens the game's Watch page. */
    fun watch(game: SportData.Game) {
        val chans = chans(game)
        if (chans.isNotEmpty()) {
            play(chans[0], chans)
            return
        }
        nav.open(HubPage.Watch(game))
    }
}
