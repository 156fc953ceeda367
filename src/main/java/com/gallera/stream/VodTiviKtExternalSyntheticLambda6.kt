/*
 * One function over a captured list whose role is picked by `$r8$classId`. It can build a string
 * key, rank map entries by list position, read an index with a fallback, or register the list as
 * lazy-list items.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl

class VodTiviKtExternalSyntheticLambda6(
    @JvmField val `f$0`: List<Any?>,
    @JvmField val `$r8$classId`: Byte
) : Function1<Any?, Any> {

    override fun invoke(o: Any?): Any {
        val list = `f$0`
        return when (`$r8$classId`.toInt()) {
            // The index must be in range or the list lookup throws. For example, list ["a","b"]
            // with 1 yields "pl:b".
            0 -> "pl:" + list[o as Int]
            1 -> {
                // Example with list ["A","B"]: key "B" gives 1, "Sonstige" gives 1000, and "X"
                // gives 10. If the list holds "Sonstige", its index wins. With more than 10
                // entries, unknown keys sort ahead of later known ones.
                val entry = o as Map.Entry<*, *>
                // Known keys keep their list order; "Sonstige" goes last, anything else in between.
                if (list.contains(entry.key)) list.indexOf(entry.key)
                else if (entry.key == "Sonstige") 1000 else 10
            }
            2 -> {
                val index = o as Int
                ((if (index >= 0 && index < list.size) list[index] else 0) as Number).toInt()
            }
            // Branches 3 and the default build the same item registration and differ only in the
            // selector bytes passed to the helpers.
            3 -> {
                val content = o as LazyListIntervalContent
                val key = WgVpnKtExternalSyntheticLambda0(11.toByte())
                val size = list.size
                val keyOf = `UiKt$Field$3$1$4$1`(key, list, 18.toByte())
                val contentTypeOf = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(list, 19.toByte())
                val itemContent = `SportTableKt$SportTableDialog$lambda$9$lambda$8$lambda$7$lambda$6$$inlined$itemsIndexed$default$3`(
                    list, 1.toByte()
                )
                content.items(size, keyOf, contentTypeOf, ComposableLambdaImpl(2039820996, true, itemContent))
                Unit
            }
            else -> {
                val content = o as LazyListIntervalContent
                val key = WgVpnKtExternalSyntheticLambda0(15.toByte())
                val size = list.size
                val keyOf = `UiKt$Field$3$1$4$1`(key, list, 23.toByte())
                val contentTypeOf = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(list, 24.toByte())
                val itemContent = `SportTableKt$SportTableDialog$lambda$9$lambda$8$lambda$7$lambda$6$$inlined$itemsIndexed$default$3`(
                    list, 0.toByte()
                )
                content.items(size, keyOf, contentTypeOf, ComposableLambdaImpl(2039820996, true, itemContent))
                Unit
            }
        }
    }
}
