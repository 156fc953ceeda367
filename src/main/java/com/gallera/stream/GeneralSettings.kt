package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Langue choisie dans la page « Langue et région ».

private val languageVersion = mutableStateOf(0)

/** Bumped after a change of language, time format or zone, so screens keyed on it are redrawn. */
val StreamUtils.version: MutableState<Int> get() = languageVersion
