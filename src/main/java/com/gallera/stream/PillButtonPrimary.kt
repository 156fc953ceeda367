package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** PillButton with the action first; a primary pill is drawn highlighted. */
@Composable
fun PillButton(label: String, onClick: () -> Unit, modifier: Modifier, primary: Boolean) =
    PillButton(label, modifier, active = primary, onClick = onClick)
