/*
 * One static FocusRequester named second, created when the class loads.
 */
package com.gallera.stream;

import androidx.compose.ui.focus.FocusRequester;

public abstract class HeroFocus {
    public static final FocusRequester second = new FocusRequester();
}
