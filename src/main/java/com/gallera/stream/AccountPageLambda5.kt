/*
 * Click handler: classId 0 and 1 ask for the account page with text and a "pl" or "epg" tag. The
 * two-argument constructor picks 2, which shows a short toast saying that no channel in text
 * matched.
 */
package com.gallera.stream

import android.content.Context
import android.widget.Toast

class AccountPageLambda5(private val classId: Byte,
    private val context: Context, private val text: String) : () -> Unit {
    constructor(context: Context, text: String) : this(2.toByte(), context, text)

     override fun invoke() { when (classId.toInt()) {
        0 -> {
        askAccountPage(context, text, "pl")
                }
        1 -> {
        askAccountPage(context, text, "epg")
                }
        else -> {
        Toast.makeText(context, "Aucune chaîne correspondante dans $text.", Toast.LENGTH_SHORT).show()
        }
        }
    }
}
