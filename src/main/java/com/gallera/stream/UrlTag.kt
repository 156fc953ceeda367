package com.gallera.stream

/** Einordnung der Qualitätsangaben aus Stream-URLs und Titeln. */
object UrlTag {
    /** Rang einer Qualität wie in [XtreamApiLogic.QRANK] (4K/UHD 4 … SD 1); unbekannt oder null: 0. */
    fun qualityScore(q: String?): Int = XtreamApiLogic.QRANK[q?.uppercase()] ?: 0
}
