package com.gallera.stream

/** Titre candidat d'une filmographie, avec sa popularité TMDB. */
data class Cand(val ref: Ref, val pop: Double)
