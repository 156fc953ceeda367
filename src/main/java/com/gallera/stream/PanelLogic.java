package com.gallera.stream;

import kotlin.text.Regex;

public abstract class PanelLogic {
    /**
     * Accepts six upper-case hex pairs joined by colons, so lower-case hex fails.
     */
    public static final Regex ID = new Regex("^[0-9A-F]{2}(:[0-9A-F]{2}){5}$");
    public static final Regex STREAM = new Regex("^(https?://[^/]+)/(?:(?:live|movie|series|timeshift)/)?([^/?#]+)/([^/?#]+)/");
}
