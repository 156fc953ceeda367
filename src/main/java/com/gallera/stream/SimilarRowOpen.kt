package com.gallera.stream

// Öffnet die gewählte Kachel.
class SimilarRowOpen(
    private val item: Item,
    private val onOpen: (Item) -> Unit,
) : () -> Unit {
    /**
     * Every call opens the same item captured at construction.
     */
    override fun invoke() {
        onOpen(item)
    }
}

// Öffnet die gewählte Kachel über ihre Id.
class SimilarRowOpenById(
    private val item: Item,
    private val onOpen: (String) -> Unit,
) : () -> Unit {
    /**
     * Passes on only the id, not the item.
     */
    override fun invoke() {
        onOpen(item.id)
    }
}
