/*
 * Wraps a one-argument callback and an item into a no-argument click handler that passes the item
 * to the callback and returns Unit. Every classId branch makes the same call. CastUiLambda20
 * creates it with classId 0 as the remembered onClick of a poster card.
 */
package com.gallera.stream

class CastUiLambda4(
    val classId: Byte,
    val item: Item,
    val function: Function1<Any?, Any?>
) : Function0<Any?> {

    override fun invoke(): Any {
        when (classId.toInt()) {
            0 -> {
                function(item)
                return Unit
            }
            1 -> {
                function(item)
                return Unit
            }
            2 -> {
                function(item)
                return Unit
            }
            3 -> {
                function(item)
                return Unit
            }
            4 -> {
                function(item)
                return Unit
            }
            5 -> {
                function(item)
                return Unit
            }
            6 -> {
                function(item)
                return Unit
            }
            7 -> {
                function(item)
                return Unit
            }
            8 -> {
                function(item)
                return Unit
            }
            else -> {
                function(item)
                return Unit
            }
        }
    }
}
