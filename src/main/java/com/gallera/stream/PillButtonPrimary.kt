package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** PillButton with the action first; a primary pill is drawn highlighted. */
@Composable
fun PillButton(label: String, onClick: () -> Unit, modifier: Modifier, primary: Boolean) =
    PillButton(label, modifier, active = primary, onClick = onClick)

/** PillButton in the argument order of the compiled calls: modifier, glyph, label, action, highlight, full width. */
@Composable
fun PillButton(modifier: Modifier?, icon: AIcon?, label: String, onClick: () -> Unit, active: Boolean, fullWidth: Boolean) =
    PillButton(label, modifier ?: Modifier, active, icon, fullWidth, onClick)
