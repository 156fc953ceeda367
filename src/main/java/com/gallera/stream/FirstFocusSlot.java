/*
 * Holds one mutable list named offers, empty when created.
 */
package com.gallera.stream;

import java.util.ArrayList;

public final class FirstFocusSlot {
    public final ArrayList offers = new ArrayList();
}
