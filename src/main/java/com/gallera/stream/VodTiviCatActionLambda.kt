/*
 * Runs one of three actions chosen by the action byte: 0 saves the category's non-negative pl
 * under the string key, 1 puts the category name into the given state and shows a hint toast, and
 * any other value hides the category's label for the given Kind. The secondary constructor always
 * builds the hide action, with action 2.
 */
package com.gallera.stream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class VodTiviCatActionLambda(
    val cat: VCat?,
    val appCtx: Context,
    val payload: Any?,
    val action: Byte
) : Function0<Unit> {
    constructor(context: Context, kind: Kind, cat: VCat) : this(cat, context, kind, 2)

    override fun invoke() {
        when (action.toInt()) {
            0 -> {
                val key = payload as String
                if (cat != null) {
                    val idx = cat.pl.takeIf { it >= 0 }
                    if (idx != null) {
                        // loads CatMemory before the choice is stored
                        CatMemory.sel
                        val prefs = appCtx.getSharedPreferences("gallera_vodpl", 0)
                        // A missing key reads as -1, which never equals a non-negative idx, so the
                        // first save always writes; with 3 already stored and idx 3, nothing is
                        // written.
                        if (prefs.getInt(key, -1) != idx) { prefs.edit().putInt(key, idx).apply() }
                    }
                }
            }
            1 -> {
                (payload as MutableState<Any?>).value = cat!!.name
                Toast.makeText(appCtx, "Haut / Bas : déplacer le bouquet · OK : terminé", Toast.LENGTH_LONG).show()
            }
            else -> {
                val kind = payload as Kind
                VodHidden.setHidden(appCtx, kind, listOf(cat!!.label), true)
            }
        }
    }
}
