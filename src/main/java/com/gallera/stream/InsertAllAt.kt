package com.gallera.stream

/** Inserts [elements] into the given list at [index]. */
private class InsertAllAt(private val index: Int, private val elements: Collection<Any?>) : Function1<MutableList<Any?>,Boolean> {
    /**
     * Returns true only if the list changed; an index outside 0..size throws.
     */
    override fun invoke(it: MutableList<Any?>) = it.addAll(index, elements)
}
