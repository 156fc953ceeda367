/*
 * Forwards every argument to UChoiceRow in the same order. Here the hint is a nullable Color, not
 * text.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ChoiceRowContent(label: String, enabled: Boolean, onClick: () -> Unit, modifier: Modifier, onChange: (String) -> Unit, hint: Color?) {
    UChoiceRow(label, enabled, onClick, modifier, onChange, hint)
}
