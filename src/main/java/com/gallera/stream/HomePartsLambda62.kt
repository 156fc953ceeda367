/*
 * Calls HeroButton with the captured index, modifier, icon, text, click handler and enabled flag,
 * passing the stored changed flags with bit 1 set. The incoming key1 is ignored.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class HomePartsLambda62(val index: Int, val changed: Int, val modifier: Modifier, val icon: com.gallera.stream.AIcon, val text: String, val onClick: Function0<Unit>, val enabled: Boolean) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, key1: Int) {
          HeroButton(index, updateChangedFlags(changed or 1), composer, modifier, icon, text, onClick, enabled)
    }
}
