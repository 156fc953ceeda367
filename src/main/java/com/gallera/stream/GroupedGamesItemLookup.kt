package com.gallera.stream

// Content type lookup for the grouped games list: the item is read, no content type is given.
private class GroupedGamesItemLookup(private val items: List<SportData.Game>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException, even though the value is
        // discarded.
        items[index]
        return null
    }
}
