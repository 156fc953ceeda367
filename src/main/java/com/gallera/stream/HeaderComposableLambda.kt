/*
 * Packs the arguments of one of four composables into six shared slots, so one invoke type can
 * call that composable again with a given composer. Each secondary constructor fixes receiver to a
 * number from 0 to 3 and maps its own parameters onto value, primary, label, shape and ticker.
 * invoke then switches on receiver and casts value and shape back to the types that constructor
 * stored. The casts hold only because each receiver number is set by exactly one constructor and
 * the primary constructor is private.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.media3.common.Player

/**
 * Restart lambda shared by the chip, player toast, level bar and TV icon button composables.
 * [receiver] selects which composable is re-invoked.
 */
class HeaderComposableLambda private constructor(
    private val receiver: Int,
    private val value: Any?,
    private val primary: Boolean,
    private val label: androidx.compose.ui.Modifier,
    private val shape: Any?,
    private val ticker: Short,
) : (GapComposer, Int) -> Unit {
    /**
     * Receiver 0: text goes to value and onClick to shape. The changed int is narrowed to its low
     * 16 bits, so 0x12345 is stored as 0x2345.
     */
    constructor(
        changed: Int,
        modifier: androidx.compose.ui.Modifier,
        text: String,
        onClick: () -> Unit,
        selected: Boolean,
    ) : this(
        receiver = 0,
        value = text,
        primary = selected,
        label = modifier,
        shape = onClick,
        ticker = changed.toShort(),
    ) {
    }
    /**
     * Receiver 1: the icon int is what ends up in ticker, so it later becomes PlayerToast's
     * changed argument.
     */
    constructor(
        typeface: String,
        trackParity: AIcon,
        isActive: Boolean,
        embed: androidx.compose.ui.Modifier,
        icon: Int,
    ) : this(
        receiver = 1,
        value = typeface,
        primary = isActive,
        label = embed,
        shape = trackParity,
        ticker = icon.toShort(),
    ) {
    }
    /**
     * Receiver 2: the Player goes to value, trailing becomes PlayerLevelBar's first argument, and
     * the label int goes to ticker.
     */
    constructor(
        trailing: Boolean,
        button: androidx.compose.ui.Modifier,
        ticker: Player,
        state: () -> Unit,
        label: Int,
    ) : this(
        receiver = 2,
        value = ticker,
        primary = trailing,
        label = button,
        shape = state,
        ticker = label.toShort(),
    ) {
    }
    /**
     * Receiver 3: the ComposableLambdaImpl is stored in value and is later passed to TvIconButton
     * as its content.
     */
    constructor(
        numFrameSkipped: androidx.compose.ui.Modifier,
        icon: Boolean,
        atomic: () -> Unit,
        priceBase: ComposableLambdaImpl,
        cost: Int,
    ) : this(
        receiver = 3,
        value = priceBase,
        primary = icon,
        label = numFrameSkipped,
        shape = atomic,
        ticker = cost.toShort(),
    ) {
    }

    /**
     * Casts to function types such as () -> Unit cannot check their parameter and return types at
     * runtime, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: GapComposer, p2: Int) {
        // Any receiver other than 0, 1 or 2 falls to the else branch.
        when (receiver) {
            0 -> {
                val text = value as String
                val onClick = shape as () -> Unit
                // Setting the lowest bit means a ticker of 6 is passed to updateChangedFlags as 7.
                val updateChangedFlags = Updater.updateChangedFlags(ticker.toInt() or 1)
                ChoiceChip(
                    text,
                    primary,
                    label,
                    onClick,
                    p1,
                    updateChangedFlags,
                )
            }
            1 -> {
                val text = value as String
                val icon = shape as AIcon
                val updateChangedFlags = Updater.updateChangedFlags(ticker.toInt() or 1)
                PlayerToast(
                    text,
                    icon,
                    primary,
                    label,
                    p1,
                    updateChangedFlags,
                )
            }
            2 -> {
                val player = value as Player
                val onClick = shape as () -> Unit
                val updateChangedFlags = Updater.updateChangedFlags(ticker.toInt() or 1)
                PlayerLevelBar(
                    primary,
                    label,
                    player,
                    onClick,
                    p1,
                    updateChangedFlags,
                )
            }
            else -> {
                val onClick = shape as () -> Unit
                val content = value as ComposableLambdaImpl
                val updateChangedFlags = Updater.updateChangedFlags(ticker.toInt() or 1)
                TvIconButton(
                    label,
                    primary,
                    onClick,
                    content,
                    p1,
                    updateChangedFlags,
                )
            }
        }
    }
}
