package com.gallera.stream

// Au retour à l'accueil, rouvrir la dernière chaîne : réglage « reprendre le direct » (resume_live).
val PlaybackPrefs.startOnLive: Boolean get() = General.resumeLive
