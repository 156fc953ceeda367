package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Anmeldung bei einem Server des Panels mit Benutzername und Passwort (am Fernseher oder vom Handy).
object ServerImport {
    /**
     * Stores the login for [p] (it pre-fills the fields next time), logs in through the panel and
     * closes the screen once a playlist came with it. Returns the error text, null on success.
     */
    suspend fun addServer(
        p: PanelSync.Provider, user: String, pass: String,
        ctx: Context, prefs: SharedPreferences, onClose: () -> Unit,
    ): String? {
        if (user.isBlank() || pass.isBlank()) return "Benutzername und Passwort eingeben."
        saveCreds(prefs, p.id, user, pass)
        val err = PanelSync.login(ctx, p.id, user.trim(), pass.trim())
        if (err == null) withContext(Dispatchers.Main) { onClose() }
        return err
    }
}
