package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Search screen state, kept outside the composition.

object SearchState { var query by mutableStateOf(""); var lastOpened: String? = null; val plSel = HashMap<String, Int>() }
