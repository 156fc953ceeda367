/*
 * Reports no content type: it reads items[index], so a bad index throws, then returns null.
 */
package com.gallera.stream

class VodSearchItemContentType(
    private val items: List<*>,
    private val classId: Byte
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
