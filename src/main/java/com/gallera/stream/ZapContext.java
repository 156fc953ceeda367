/*
 * Two process-wide mutable statics: key starts null and list starts as Kotlin's EmptyList.
 */
package com.gallera.stream;

import java.util.List;

import kotlin.collections.EmptyList;

public abstract class ZapContext {
    public static String key;
    public static List list=EmptyList.INSTANCE;
}
