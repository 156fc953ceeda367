/*
 * Enumerates six outcomes, ALREADY through UNRESOLVED, in declaration order.
 */
package com.gallera.stream;

public enum ItemKeyLogic$Outcome {
    ALREADY,
    LIVE_KEPT,
    DIRECT,
    ACTIVE,
    FIRST,
    UNRESOLVED
}
