/*
 * One shared FocusRequester plus a tab index that starts at -1.
 */
package com.gallera.stream;

import androidx.compose.ui.focus.FocusRequester;

public abstract class ContentFocus {
    public static final FocusRequester req = new FocusRequester();
    public static int tab = -1;
}
