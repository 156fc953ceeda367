package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

/**
 * The view-settings panel that StreamUtils.ViewButton opens in its popup: card size, artwork,
 * preview style and text size (HeaderLambda12 with classId 0). [focus] sits on the chip of the
 * current card size.
 */
@Composable
fun HeaderPopup(focus: FocusRequester, ctx: Context) {
    HeaderLambda12(0, focus, ctx).Content()
}
