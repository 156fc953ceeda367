/*
 * Logs in to the chosen panel provider with the typed credentials, then either saves them and
 * finishes, or shows the error.
 */
package com.gallera.stream

import android.content.Context

internal suspend fun loginAndSave(ctx: Context, provs: List<PanelSync.Provider>, sel: Int, onDone: () -> Unit,
                                 lUser: androidx.compose.runtime.MutableState<String>, lPass: androidx.compose.runtime.MutableState<String>,
                                 busy: androidx.compose.runtime.MutableState<Boolean>, loginPrefs: android.content.SharedPreferences,
                                 loginErr: androidx.compose.runtime.MutableState<String?>) {
    // sel must be a valid index into provs; a null result means success, and any string is the
    // error message.
    val e = PanelSync.login(ctx, provs[sel].id, lUser.value, lPass.value)
    // Cleared before branching, so both outcomes leave busy off.
    busy.value = false
    if (e == null) { saveCreds(loginPrefs, provs[sel].id, lUser.value, lPass.value); onDone() } else loginErr.value = e
}
