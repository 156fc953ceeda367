/*
 * Builds an item key by passing the index and items[index] to the supplied key function.
 */
package com.gallera.stream

class VodSearchItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
    private val classId: Byte
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(index, item)
    }
}
