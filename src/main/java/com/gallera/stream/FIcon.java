/*
 * Enumerates ten icon keys, Sort through Alpha, in declaration order.
 */
package com.gallera.stream;

public enum FIcon {
    Sort,
    Rating,
    Year,
    Genre,
    Country,
    View,
    Grid,
    Reset,
    Recent,
    Alpha
}
