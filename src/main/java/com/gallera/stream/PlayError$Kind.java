package com.gallera.stream;

/**
 * Declaration order fixes ordinal values, so reordering the constants changes them.
 */
public enum PlayError$Kind {
    OFFLINE,
    EXPIRED,
    BANNED,
    SCREENS,
    TOO_MANY,
    DENIED,
    GONE,
    FORMAT,
    SERVER,
    OTHER,
    DEAD
}
