package com.gallera.stream;

/** Libellé et progression d'une reprise. */
public final class ResumeChip$Info {
    public final String label;
    public final float progress;

    /**
     * Plain holder whose two values are fixed at construction.
     */
    public ResumeChip$Info(String label, float progress) {
        this.label = label;
        this.progress = progress;
    }
}
