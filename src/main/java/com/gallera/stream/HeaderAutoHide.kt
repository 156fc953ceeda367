package com.gallera.stream

import androidx.compose.runtime.MutableState

/**
 * Quand la liste des chaînes est fermée, le header sort de la navigation.
 */fun hideHeaderWhenChannelsHidden(showChannels: MutableState<Boolean>, inHeader: MutableState<Boolean>) {
    // While the list is shown, inHeader is left untouched.
    if (!showChannels.value) inHeader.value = false
}

/**
 * Quand la liste des chaînes apparaît, le header sort de la navigation.
 */fun hideHeaderWhenChannelsShown(showChannels: MutableState<Boolean>, inHeader: MutableState<Boolean>) {
    // This is the opposite guard: only a shown list clears inHeader.
    if (showChannels.value) inHeader.value = false
}
