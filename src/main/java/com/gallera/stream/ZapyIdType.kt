package com.gallera.stream

import androidx.compose.ui.text.TextStyle

// Part of ZapyId that needs General; kept apart so ZapyId builds without it.

/** [style] in the app's font (General.fontIdx) when it names none; an explicit family stays. */
fun ZapyId.app(style: TextStyle): TextStyle =
    if (style.fontFamily != null) style else style.copy(fontFamily = General.fontFamily(General.fontIdx))

fun TextStyle.app(): TextStyle = ZapyId.app(this)
