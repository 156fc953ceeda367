package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Statut EPG par source, horodaté, stocké dans les SharedPreferences.
object EpgStatus {
    // Incrémenté à chaque écriture pour faire recomposer l'UI qui le lit.
    var ver by mutableStateOf(0); private set

    // Enregistre « horodatage|1 » (ok) ou « horodatage|0 » pour la source.
    fun set(context: Context, plUrl: String, ok: Boolean) {
        // The key is plUrl, so each write replaces the previous status for that source.
        context.applicationContext.getSharedPreferences("zapy_epg_status", Context.MODE_PRIVATE)
            .edit()
            .putString(plUrl, "${System.currentTimeMillis()}|${if (ok) 1 else 0}")
            .apply()
        // The counter is bumped after apply(), so readers that recompose already see the new value
        // in memory.
        ver++
    }
}
