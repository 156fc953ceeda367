package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester

/** Au montage d'un onglet d'en-tête : lui rend le focus s'il est la cible de retour. */
suspend fun headerNavTabEffect(tab: HeaderTab, requester: FocusRequester) = tab.returnFocusAfterDetail(requester)

/** Action de l'onglet. */
fun HeaderTab.onSelect() { onClick.invoke() }
