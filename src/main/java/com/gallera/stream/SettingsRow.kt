package com.gallera.stream

import androidx.compose.runtime.Composable

// Ligne « libellé : valeur » des panneaux de réglages ; primary met la valeur en avant.
@Composable
fun SettingsRow(label: String, value: String, primary: Boolean = false) =
    AccountRow(label, value, highlighted = primary)
