/*
 * Row selection callback that stores the category in catMenu for any kind other than 0; kind 0
 * rows leave catMenu unchanged.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState

/**
 * Callback de selecao de linha de categoria no Guia TV. Abre o menu de contexto
 * da categoria, exceto quando kind == 0.
 */
class GuideCatSelect(
    private val cat: GuideCat,
    private val catMenu: MutableState<GuideCat?>,
) : () -> Unit {
    override fun invoke() {
        if (cat.kind != 0) catMenu.value = cat
    }
}
