package com.gallera.stream

/** Nimmt Titel einzeln entgegen, etwa beim Lesen des Zwischenspeichers für den VOD-Index. */
fun interface ItemSink {
    fun add(item: Item)
}
