package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Remet à zéro le compteur de tentatives de correction audio et efface
 * la carte d'erreur.
 */fun resetAudioFix(errCard: MutableState<Boolean?>, audioFixTries: MutableIntState) {
    audioFixTries.intValue = 0; errCard.value = null
}

/**
 * Incrémente le compteur quand un rafraîchissement de la playlist vient de
 * se terminer, puis mémorise l'état de rafraîchissement courant.
 */
fun retryAudioFix(errCard: MutableState<Boolean>, audioFixTries: MutableIntState) {
    // errCard holds the refresh state from the previous call. Going from true to false counts as
    // one finished refresh.
    if (errCard.value) {
        if (!PlaylistStore.refreshing) audioFixTries.intValue++
    }; errCard.value = PlaylistStore.refreshing
}
