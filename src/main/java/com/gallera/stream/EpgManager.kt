package com.gallera.stream

import android.content.Context

/** Téléchargement de la mise à jour de l'appli, porté par [EpgDb]. */
val EpgDb.DOWNLOADER: EpgDb get() = this

/** Mise à jour planifiée de la playlist (appli ouverte), portée par [EpgDb]. */
val EpgDb.SCHEDULER: EpgDb get() = this

/** Chargement au démarrage de ce dont le guide a besoin : rappels, assignations, état. */
object EpgManager {
    fun init(ctx: Context) {
        val app = ctx.applicationContext
        Xmltv.appCtx = app
        Reminders.init(app)
        EpgAssign.init(app)
        Xmltv.loadBackupKeys(app)
    }
}

/** `EpgDb()` des appelants compilés (fournisseur de position de popup, DNS) : l'objet lui-même. */
operator fun EpgDb.invoke(): EpgDb = this
