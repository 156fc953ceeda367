/*
 * Supplies the item content for a lazy list of a sport detail, turning one entry of the detail's
 * facts or stats into an FRow. The lazy list calls invoke with each item index, and classId, fixed
 * at construction, picks which list is read. The entry's two strings are wrapped in a remembered
 * AccountPageKtLambda43 that FRow renders. When the composer reports no change for the index, the
 * previous output is kept.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.Expect_jvmKt
import kotlin.jvm.functions.Function4

class SportLeagueKtLambda44(
    private val detail: SportPlayer.Detail,
    private val classId: Byte,
) : Function4<LazyItemScopeImpl, Int, GapComposer, Int, Unit> {

    override fun invoke(
        lazyItemScope: LazyItemScopeImpl,
        index: Int,
        composer: GapComposer,
        itemHash: Int,
    ) {
        var itemHash = itemHash
        // classId 0 renders a row of the facts list, any other value a row of the stats list
        when (this.classId.toInt()) {
            0 -> {
                // Bits 4–5 carry the index's change state; when the caller left both clear, the
                // composer is asked and the answer is stored as bit 5 (changed) or bit 4
                // (unchanged).
                if (itemHash and 0b00110000 == 0) {
                    itemHash = itemHash or if (composer.changed(index)) 0b00100000 else 0b00010000
                }
                // The first argument is false only when the masked bits equal 0b10010000, which
                // includes index marked unchanged; in that case shouldExecute uses bit 0 to decide
                // whether the group can be skipped.
                if (composer.shouldExecute(itemHash and 0b10010001 != 0b10010000, itemHash and 1)) {
                    // index must lie within facts, and each entry is cast to a pair of strings
                    // whose first and second values feed the row content.
                    val pair = this.detail.facts[index] as Pair<String, String>
                    val str = pair.first
                    val str2 = pair.second
                    QrUiKt.FRow(null, null, null, Expect_jvmKt.rememberComposableLambda(1465047834, AccountPageKtLambda43(str, str2, 1.toByte()), composer), composer, 24576, 15)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (itemHash and 0b00110000 == 0) {
                    itemHash = itemHash or if (composer.changed(index)) 0b00100000 else 0b00010000
                }
                if (composer.shouldExecute(itemHash and 0b10010001 != 0b10010000, itemHash and 1)) {
                    val pair2 = this.detail.stats[index] as Pair<String, String>
                    val str3 = pair2.first
                    val str4 = pair2.second
                    // This mirrors the facts branch but reads stats and uses its own remember key
                    // and tag 2, so the two lists keep separate cached content lambdas.
                    QrUiKt.FRow(null, null, null, Expect_jvmKt.rememberComposableLambda(-1621372427, AccountPageKtLambda43(str3, str4, 2.toByte()), composer), composer, 24576, 15)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
