package com.gallera.stream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fiche TMDB de la personne (dans la langue de l'appli), depuis le cache ou chargée ; null sans TMDB. */
suspend fun PersonInfo.Companion.load(ref: PersonRef): PersonInfo? {
    val key = "${ref.id}_${J.code()}"
    CreditsRepo.persons[key]?.let { return it }
    if (!MetaRepo.enabled() || ref.id <= 0) return null
    return withContext(Dispatchers.IO) { CreditsTask(0, key, ref.id).invoke(null) as PersonInfo? }
}
