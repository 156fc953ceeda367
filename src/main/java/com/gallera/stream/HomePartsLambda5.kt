/*
 * Renders one of three grids over the same list, focus requester and selection callback: classId 0
 * gives FavPosterGrid, 1 gives FavChannelGrid, and any other value gives CardGridRows. Each branch
 * passes fixed change flags, and key1 is not used.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

class HomePartsLambda5(val list: ArrayList<Item>, val requester: FocusRequester, val onSelect: Function1<Any, Unit>, changed: Int, val classId: Byte) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, key1: Int) {
          when (classId.toInt()) {
                0 -> FavPosterGrid(list, requester, onSelect, composer, updateChangedFlags(1))
                1 -> FavChannelGrid(list, requester, onSelect, composer, updateChangedFlags(1))
                else -> CardGridRows(list, requester, onSelect, composer, updateChangedFlags(49))
          }
    }
}
