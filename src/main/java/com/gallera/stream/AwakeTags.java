/*
 * Holds one insertion-ordered set; both switch branches build the same empty LinkedHashSet, so
 * kind does not change the result.
 */
package com.gallera.stream;

import java.util.LinkedHashSet;

public final class AwakeTags {
    public final LinkedHashSet tags;

    public AwakeTags(byte kind) {
        switch (kind) {
            case 1:
                tags = new LinkedHashSet<>();
                return;
            default:
                tags = new LinkedHashSet<>();
                return;
        }
    }
}
