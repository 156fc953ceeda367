/*
 * Holds KEEP, a fixed set of ten tags such as 4K, HD and HEVC.
 */
package com.gallera.stream;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class KickerText {
    public static final Set KEEP = SetsKt.setOf((Object[]) new String[]{"4K", "UHD", "FHD", "HD", "SD", "HDR", "HEVC", "3D", "VOD", "TV"});
}
