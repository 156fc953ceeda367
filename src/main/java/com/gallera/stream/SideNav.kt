package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

/** Current horizontal shift for the side navigation. */
object SideNav { var shift by mutableStateOf(0.dp) }
