package com.gallera.stream

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Rappels programmés : vérifie toutes les 15 s et expose le premier rappel échu dans [remindNow] */
suspend fun remindersLoop(remindNow: MutableState<Reminder?>, ctx: android.content.Context) {
    while (true) {
        // One reminder at a time: the next one is only looked up once remindNow is cleared.
        if (remindNow.value == null) {
            // pending expects seconds, so milliseconds are divided by 1000.
            val due = Reminders.pending(System.currentTimeMillis() / 1000L).firstOrNull()
            if (due != null) {
                // Marked done before being shown so the next pass does not return it again.
                Reminders.markDone(ctx, due)
                remindNow.value = due
            }
        }
        delay(15_000)
    }
}

suspend fun createBackup(status: MutableState<String?>, ctx: android.content.Context) {
    // Fully qualified name, so this calls the top-level createBackup(ctx) and not this function.
    val file = withContext(Dispatchers.IO) { com.gallera.stream.createBackup(ctx) }
    status.value = if (file != null) "Sauvegarde créée : ${file.absolutePath}" else "Échec de la sauvegarde."
}

suspend fun restartApp(status: MutableState<String?>, ctx: Context) {
    // A negative result means failure; zero counts as success.
    val ok = withContext(Dispatchers.IO) { com.gallera.stream.restoreBackup(ctx) } >= 0
    if (!ok) { status.value = "Aucune sauvegarde valide trouvée."; return }
    // relance l'app via RestartActivity, qui reçoit l'intent de lancement et le pid du process actuel
    val app = ctx.applicationContext
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
    // Without a launch intent the backup stays restored, but there is no restart and no status
    // message.
    if (launch != null) {
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(
            android.content.Intent(app, RestartActivity::class.java)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("next", launch).putExtra("pid", android.os.Process.myPid()))
    }
}

suspend fun rebuildCatalog(status: MutableState<String?>, ctx: Context) {
    // préparation hors du thread principal, puis relance de la synchronisation du catalogue
    withContext(Dispatchers.IO) { PlaylistStore.clearCatalog(ctx) }
    PlaylistStore.syncCatalog(ctx)
    status.value = "Reconstruction lancée en tâche de fond (quelques minutes selon la taille des playlists)."
}
