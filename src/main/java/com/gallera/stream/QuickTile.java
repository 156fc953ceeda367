package com.gallera.stream;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

/** Tuile d'accès rapide : icône et couleurs, image et logos optionnels. */
public final class QuickTile {
    public final String title;
    public final String sub;
    public final byte icon;
    public final long color1;
    public final long color2;
    public final long iconColor;
    public final String image;
    public final List logos;
    public final Function0 onClick;

    /** Bits de `mask` : 0x40 = pas d'image, 0x80 = liste de logos vide. */
    public QuickTile(String title, String sub, int icon, long color1, long color2, long iconColor, String image, List logos, Function0 onClick, int mask) {
        // When a mask bit is set, the default replaces the passed image or logos, and the passed
        // value is ignored.
        image = (mask & 64) != 0 ? null : image;
        logos = (mask & 128) != 0 ? EmptyList.INSTANCE : logos;
        // Throws NullPointerException when onClick is null, before any field is set.
        onClick.getClass();
        this.title = title;
        this.sub = sub;
        // icon is narrowed to a byte, so only its low 8 bits are kept.
        this.icon = (byte) icon;
        this.color1 = color1;
        this.color2 = color2;
        this.iconColor = iconColor;
        this.image = image;
        this.logos = logos;
        this.onClick = onClick;
    }
}
