/*
 * Turns a one-argument callback into a no-argument action. Each call passes a constant chosen by
 * classId, which may be an Int, a Boolean, a string or null.
 */
package com.gallera.stream

// Calls the callback with the fixed argument selected by classId.
class SportUiInvoker(
    private val function: (Any?) -> Unit,
    private val classId: Byte,
) : Function0<Unit> {

    override fun invoke() {
        // classId 16, 17 and 19, and anything outside 0..21 including negative bytes such as -1,
        // pass null.
        function(
            when (classId.toInt()) {
                0 -> 0
                1 -> false
                2 -> false
                3 -> ""
                4 -> 3
                5 -> 3
                6 -> 1
                7 -> 3
                8 -> 8
                9 -> 2
                10 -> 7
                11 -> 8
                12 -> 0
                13 -> 3
                14 -> 1
                15 -> 4
                16 -> null
                17 -> null
                18 -> true
                19 -> null
                20 -> false
                21 -> 0
                else -> null
            },
        )
    }
}
