package com.gallera.stream

// Ett arkivprogram att spela: vilken kanal, programmet och hur långt in vi ska starta (sekunder).
data class ArchiveRef(val chId: String, val chTitle: String, val prog: EpgEntry, val offsetSec: Long)
