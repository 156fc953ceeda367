/*
 * Wraps a playlist login submit as a callable. When nothing is loading and both username and
 * password contain non-whitespace text, it sets loading, clears the local error and
 * PlaylistStore.error, and launches submitPlaylist in the given scope. Otherwise it stores a
 * prompt message as the error.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loading is set to true before the coroutine starts, so a second invoke while a submit is running
 * does nothing.
 */
private data class AddPlaylistAction(
    private val loading: MutableState<Boolean>,
    private val user: MutableState<String>,
    private val pass: MutableState<String>,
    private val error: MutableState<String?>,
    private val onDone: () -> Unit,
    private val context: Context,
    private val list: List<Any?>,
    private val index: Int,
    private val preferences: SharedPreferences,
    private val scope: CoroutineScope
) : () -> Unit { override fun invoke() { if (!loading.value) { if (!user.value.isBlank() && !pass.value.isBlank()) { loading.value = true; error.value = null; PlaylistStore.error = null; scope.launch { submitPlaylist(
        context,
        list,
        index,
        onDone,
        user,
        pass,
        loading,
        preferences,
        error
    ) } } else { error.value = "Bitte Benutzername und Passwort eingeben." } } } }
