package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/**
 * Hôte des choix : affiche le dialogue qu'on lui passe à la place de la page (null le referme).
 * Fourni par [LocalChoiceHost] là où un écran sait l'afficher lui-même.
 */
typealias ChoiceHost = ((@Composable () -> Unit)?) -> Unit

/** Propose [requester] pour le premier focus de l'écran (une seule fois). */
fun FirstFocusSlot.claim(requester: FocusRequester) {
    @Suppress("UNCHECKED_CAST")
    val list = offers as ArrayList<Any?>
    if (!list.contains(requester)) list.add(requester)
}

/** Retire l'offre de [requester]. */
fun FirstFocusSlot.release(requester: FocusRequester) {
    offers.remove(requester)
}

/** Même chose que [release] (nom employé par CbSurface). */
fun FirstFocusSlot.clear(requester: FocusRequester) = release(requester)

/**
 * Ligne de réglage sous les noms qu'emploient les lignes « U » (UltraUi) : [subtitle] (résumé),
 * [value] (valeur à droite), [on] (valeur mise en avant), [off] (réglage inactif, estompé),
 * [accent] (titre appuyé), [requestFocus], [action].
 */
@Composable
fun CbSettingCard(
    title: String,
    toggle: Boolean? = null,
    subtitle: String? = null,
    value: String? = null,
    on: Boolean = false,
    off: Boolean = false,
    accent: Boolean = false,
    requestFocus: FocusRequester = remember { FocusRequester() },
    action: () -> Unit,
) {
    CbSettingCard(
        title = title, summary = subtitle, detail = value, toggle = toggle, highlighted = on, accented = accent,
        disabled = off, requester = requestFocus, onClick = action,
    )
}

/** Option [index] validée ([ChoiceRequest.onPick]). */
fun ChoiceRequest.onValue(index: Int) { onPick.invoke(index) }

/** Option [index] focalisée ([ChoiceRequest.onProbe]). */
fun ChoiceRequest.onFocus(index: Int) { onProbe?.invoke(index) }
