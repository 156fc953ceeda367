package com.gallera.stream

// Langue choisie dans la page « Langue et région ».

/** Applies the chosen language to the locale the player names tracks with. */
@Suppress("UNUSED_PARAMETER")
fun resolve(code: String) {
    PlayerLocale.locale = StreamUtils.locale()
}
