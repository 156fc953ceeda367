package com.gallera.stream;

/** Une entrée de la liste des fuseaux : id IANA + libellé de villes. */
public final class SettingsLogic$Zone {
    public final String id;
    public final String label;

    /**
     * Plain holder pairing a zone id with its display label.
     */
    public SettingsLogic$Zone(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
