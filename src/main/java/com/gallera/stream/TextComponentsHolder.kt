package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester

/**
 * Autre nom (R8) de l'état partagé de [StreamUtils] : chaque membre lit et écrit celui de StreamUtils.
 * Les composables du fichier TextComponents.kt restent des fonctions de premier niveau.
 */
object TextComponents {
    var legacyRead: Boolean
        get() = StreamUtils.legacyRead
        set(v) { StreamUtils.legacyRead = v }
    var displayHeight: Int
        get() = StreamUtils.displayHeight
        set(v) { StreamUtils.displayHeight = v }
    var hevc4k: Boolean
        get() = StreamUtils.hevc4k
        set(v) { StreamUtils.hevc4k = v }
    var handler: (() -> Unit)?
        get() = StreamUtils.handler
        set(v) { StreamUtils.handler = v }
    var last: FocusRequester?
        get() = StreamUtils.last
        set(v) { StreamUtils.last = v }
    var pending: String?
        get() = StreamUtils.pending
        set(v) { StreamUtils.pending = v }
}
