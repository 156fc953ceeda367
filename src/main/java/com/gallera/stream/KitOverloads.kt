package com.gallera.stream

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color

// Les formes d'appel des composants partagés que d'autres écrans emploient (noms de paramètres
// différents) ; chacune passe au composant lui-même.

/** [USurface] dont le fond est nommé [bg]. */
@Composable
fun USurface(
    onClick: () -> Unit,
    modifier: Modifier,
    bg: Color,
    radius: Int = 18,
    requester: FocusRequester = remember { FocusRequester() },
    content: @Composable BoxScope.(Boolean) -> Unit,
) = USurface(onClick, modifier, radius, bg, requester = requester, content = content)

/** Forme d'une [USurface] : rayon des coins. */
enum class UltraKind(val radius: Int) { Card(18), Pill(36) }

/** [USurface] décrite par sa forme [kind] et son fond [surf]. */
@Composable
fun USurface(
    onClick: () -> Unit,
    modifier: Modifier,
    kind: UltraKind,
    surf: Color,
    content: @Composable BoxScope.(Boolean) -> Unit,
) = USurface(onClick, modifier, kind.radius, surf, content = content)

/** [DropdownPill] avec l'index choisi [selectedIndex], [isActive] et [onChange]. */
@Composable
fun DropdownPill(
    label: String,
    value: String,
    options: List<String>,
    selectedIndex: Int,
    isActive: Boolean = false,
    onChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    icon: FIcon? = null,
) = DropdownPill(label, value, options, selectedIndex, isActive, modifier, icon, pick = onChange)

/** [DropdownPill] dont l'action est nommée [onSelect]. */
@Composable
fun DropdownPill(
    label: String,
    value: String,
    options: List<String>,
    selected: Int,
    modifier: Modifier = Modifier,
    icon: FIcon? = null,
    onSelect: (Int) -> Unit,
    enabled: Boolean = false,
) = DropdownPill(label, value, options, selected, enabled, modifier, icon, pick = onSelect)

/** [FocusButton] nommé par [label], inactif quand [enabled] est faux. */
@Composable
fun FocusButton(label: String, enabled: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) =
    FocusButton(label, modifier, onClick = { if (enabled) onClick() })
