package com.gallera.stream

/**
 * Choix automatique entre plusieurs qualités d'un même épisode, d'après le niveau maximal
 * demandé (PlaybackPrefs.cap : 4 UHD, 3 1080p, 2 720p, 1 SD), avec les deux critères de
 * [QualityFunction] : d'abord les sources qui ne dépassent pas ce niveau, puis, parmi elles, la
 * meilleure ; au-dessus du niveau, la plus proche.
 */
object QualityLogic {
    /** 0 si la source [i] ne dépasse pas [cap], sinon 1. */
    fun rank(qualities: List<String?>, cap: Int, i: Int): Int =
        QualityFunction(ArrayList(qualities), cap, 0).invoke(i) as Int

    /** À rang égal : la meilleure qualité sous le plafond, la plus basse au-dessus. */
    fun tieBreak(qualities: List<String?>, cap: Int, i: Int): Int =
        QualityFunction(ArrayList(qualities), cap, 1).invoke(i) as Int
}
