/*
 * Carries a resume's label and its progress together as one value whose fields are set once, in
 * the constructor.
 */
package com.gallera.stream;

public final class ResumeChip {
    /** Libellé et progression d'une reprise. */
    public static final class Info {
        public final String label;
        public final float progress;

        public Info(String label, float progress) {
            this.label = label;
            this.progress = progress;
        }
    }
}
