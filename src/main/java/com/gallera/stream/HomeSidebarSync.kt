package com.gallera.stream

import androidx.compose.runtime.MutableState

internal fun sidebarRefreshFocus(inSidebar: MutableState<Boolean>) {
    // Card focus is cleared only while the sidebar is open; otherwise it is left unchanged.
    if (inSidebar.value) Billboard.setCardFocus(false)
}

internal fun sidebarCloseTick(inSidebar: MutableState<PlayReq?>) {
    // Any positive close tick clears the play. A play that is already null is not written again.
    if (RemoteHub.closeTick > 0 && inSidebar.value != null) inSidebar.value = null
}

// Changement d'URL pendant une lecture : on le journalise, le lecteur courant reste ouvert.
internal fun sidebarUrlChangeNotice(inSidebar: MutableState<PlayReq?>) {
    val tick = PanelSync.activeUrlChangeNotice
    // A tick of zero or less means no change was signalled, and nothing is logged without a play.
    if (tick > 0 && inSidebar.value != null) {
        Diag.append("ERROR", "Panel : changement d'URL pendant la lecture, lecteur conservé", "")
    }
}

// Fermer le lecteur → on efface la lecture en cours.
internal fun sidebarClearPlay(inSidebar: MutableState<PlayReq?>) {
    inSidebar.value = null
}

// Relit la lecture en cours (rien n'est enregistré dans le journal), puis publie le titre pour la télécommande.
internal fun sidebarSavePlay(inSidebar: MutableState<PlayReq?>) {
    val journalFile = VideoJournal.file
    // A play must be set before this is called; a null value throws.
    val title = inSidebar.value!!.title
    val provider = PlaylistStore.lists.getOrNull(inSidebar.value!!.pl)?.name
    val url = inSidebar.value!!.url
    val live = inSidebar.value!!.live
    RemoteHub.nowTitle = inSidebar.value!!.title
    // Marque le direct en cours de lecture.
    RemoteHub.nowLive = inSidebar.value!!.live
}
