/*
 * Static focus requesters for the first header tab and the bell, plus a mutable returnTo string.
 */
package com.gallera.stream;

import androidx.compose.ui.focus.FocusRequester;

public abstract class HeaderFocus {
    public static final FocusRequester firstTab = new FocusRequester();
    public static final FocusRequester bell = new FocusRequester();
    public static String returnTo;
}
