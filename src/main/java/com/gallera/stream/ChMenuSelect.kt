package com.gallera.stream

import androidx.compose.runtime.MutableState

// Opens the options menu for this channel.
internal class ChMenuSelect(
    private val ch: Item,
    private val chMenu: MutableState<Item?>,
) : () -> Unit {
    /**
     * Replaces any channel whose menu was already set.
     */
    override fun invoke() { chMenu.value = ch }
}
