/*
 * Supplies player-screen fragments picked by classId and also builds platform text selection
 * behaviours. Content casts arg per id. Id 0 expects an OsdSnap whose fields feed LiveInfoBlock,
 * and id 2 expects a Boolean that picks the icon tint. Any other id ignores arg and shows a fixed
 * one-line label.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.foundation.text.selection.SelectedTextType
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import kotlin.coroutines.CoroutineContext

/**
 * Player screen pieces selected by [classId]; the function form (id 1) creates the
 * platform text selection behaviours.
 */
class PlayerScreenLambda(@JvmField val classId: Byte) :
    (CoroutineContext, Context, SelectedTextType, LocaleList) -> PlatformSelectionBehaviorsImpl {

    @Composable
    fun Content(arg: Any?) {
        when (classId.toInt()) {
            0 -> {
                // Every input of the info block comes from this one snapshot, so passing a new
                // OsdSnap refreshes the whole block. A null arg throws here.
                val f = arg as OsdSnap
                LiveInfoBlock(f.item, f.title, f.number, f.epg, badges = f.badges, tunnel = f.tunnel)
            }

            2 -> {
                // true tints the icon with onSelect and false with Text2.
                val f = arg as Boolean
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    AppIcon(
                        AIcon.Lists,
                        if (f) AppColors.onSelect else UX.Text2,
                        Modifier,
                        u(28),
                    )
                }
            }

            else -> {
                // The label box has a fixed height of u(64) and keeps its text to a single line.
                Box(Modifier.padding(horizontal = u(34)).height(u(64)), contentAlignment = Alignment.Center) {
                    Text("Termin\u00e9", color = AppColors.onSelect, fontSize = usp(22), fontWeight = FontWeight.Bold, maxLines = 1)
                }
            }
        }
    }

    /**
     * Forwards its four arguments unchanged to the PlatformSelectionBehaviorsImpl constructor,
     * whatever value classId holds.
     */
    override fun invoke(
        context: CoroutineContext,
        ctx: Context,
        text: SelectedTextType,
        locales: LocaleList
    ): PlatformSelectionBehaviorsImpl = PlatformSelectionBehaviorsImpl(context, ctx, text, locales)
}
