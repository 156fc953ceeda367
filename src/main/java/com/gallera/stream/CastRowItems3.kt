/*
 * Maps a numeric position to a value read from items, for use wherever a per-index function such
 * as a lazy-list key or content type is needed. The argument arrives as Any and is cast to Number
 * and then Int before indexing. A non-number argument therefore throws ClassCastException, and an
 * index outside 0 until items.size throws IndexOutOfBoundsException. Only classId 27 returns
 * anything, the element cast to String; every other id reads the element and returns null.
 */
package com.gallera.stream

class CastRowItems3(
    val items: List<Any?>,
    val classId: Byte
) : Function1<Any?, Any?> {

    /**
     * Always sets classId to 27, so instances built here return the element as a String; for
     * example, items ["a", "b"] with p1 = 1 gives "b", and a non-String element throws
     * ClassCastException.
     */
    constructor(lambda: SportHubLambda0, items: List<Any?>) : this(items, 27.toByte())

    override fun invoke(p1: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                // The element is read and then discarded, so a bad index still throws before null
                // is returned. CastUiLambda6 builds an instance with classId 3 and so gets null
                // for every index as its content type.
                items[(p1 as Number).toInt()]
                return null
            }
            1 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            2 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            3 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            4 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            5 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            6 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            7 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            8 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            9 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            10 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            11 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            12 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            13 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            14 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            15 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            16 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            17 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            18 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            19 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            20 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            21 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            22 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            23 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            24 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            25 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            26 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            27 -> {
                // The item itself serves as the key
                val item = items[(p1 as Number).toInt()] as String
                return item
            }
            28 -> {
                items[(p1 as Number).toInt()]
                return null
            }
            else -> {
                // Ids outside 0..28, including negative bytes, land here and behave like the
                // null-returning branches.
                items[(p1 as Number).toInt()]
                return null
            }
        }
    }
}
