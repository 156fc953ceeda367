package com.gallera.stream

import android.content.Context

/** Synchronise le panel (vérification de mise à jour d'À propos) ; le résultat se lit dans PanelSync.lastOk. */
internal suspend fun warmXmltv(context: Context): Result<Boolean> = syncPanel(context)
