/*
 * Renders one entry of a lazy list. For the given index it takes an element of items, casts it to
 * the type chosen by classId, and wraps it in a remembered composable lambda that becomes the
 * content of QrUiKt.FRow. classId is fixed at construction, so every index of one instance is cast
 * the same way. The index is the only argument checked for change, and the whole body can be
 * skipped.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.Expect_jvmKt

class SportListItemContent(
    private val items: List<*>,
    private val classId: Byte,
) : Function4<LazyItemScopeImpl, Int, GapComposer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScopeImpl,
        index: Int,
        composer: GapComposer,
        changed: Int,
    ) {
        var flags = changed
        // When bits 0x30 are clear, the composer is asked whether index changed, and 32 or 16 is
        // merged in. For example, changed=0 with the same index gives flags=16.
        if ((flags and 0x30) == 0) {
            flags = flags or if (composer.changed(index)) 32 else 16
        }
        // The first argument is false only when flags masked with 0x91 equals exactly 144. For
        // example, flags=16 gives true, while flags=0x90 gives false.
        if (composer.shouldExecute((flags and 0x91) != 144, flags and 1)) {
            // Any classId other than 0 or 1 falls through to the Stat branch.
            when (classId.toInt()) {
                0 -> {
                    // An index out of range, or an element that is not of the branch's type,
                    // throws here.
                    val event = items[index] as SportMatch.Ev
                    QrUiKt.FRow(
                        null,
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            -1522562489,
                            `BrandKt$$ExternalSyntheticLambda1`(event, 18.toByte()),
                            composer,
                        ),
                        composer,
                        24576,
                        15,
                    )
                }

                1 -> {
                    val entrant = items[index] as SportData.Entrant
                    QrUiKt.FRow(
                        null,
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            1408753319,
                            `BrandKt$$ExternalSyntheticLambda1`(entrant, 15.toByte()),
                            composer,
                        ),
                        composer,
                        24576,
                        15,
                    )
                }

                else -> {
                    val stat = items[index] as SportMatch.Stat
                    QrUiKt.FRow(
                        null,
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            -1611454970,
                            `BrandKt$$ExternalSyntheticLambda1`(stat, 17.toByte()),
                            composer,
                        ),
                        composer,
                        24576,
                        15,
                    )
                }
            }
        } else {
            // Skipping leaves the previously emitted FRow as it was.
            composer.skipToGroupEnd()
        }
    }
}
