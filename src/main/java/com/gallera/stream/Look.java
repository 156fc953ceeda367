/*
 * Defines accent and background color presets, resolves stored preset names to list indices, and
 * exposes the chosen colors as Compose values. Names pass through ACCENT_ALIAS or BG_ALIAS first,
 * so older names land on a current preset, and unresolved names fall back to DEFAULT_ACCENT or
 * DEFAULT_BG. The selected indices live in MutableIntState fields, and the color getters read
 * them, clamp them into the list range and turn the RGB int into an opaque color. Static
 * initialization runs top to bottom, so the defaults are computed from ACCENTS and BGS before the
 * state fields take them as starting values.
 */
package com.gallera.stream;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.ui.graphics.ColorKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/** Farbschema: Akzent- und Hintergrund-Presets, Alt-Namen, Paletten und der zugehörige UI-Zustand. */
public abstract class Look {
    /* Akzentfarben (Name, Füllung, Hervorhebung) */
    public static final List<AccentPreset> ACCENTS = CollectionsKt.listOf(new AccentPreset[]{
            new AccentPreset("Rouge sang",       0xef5350, 0xef5350),
            new AccentPreset("Pêche pastel",     0xfdba9b, 0xfdba9b),
            new AccentPreset("Orange vif",       0xff7043, 0xff7043),
            new AccentPreset("Ambre",            0xffca28, 0xffca28),
            new AccentPreset("Citron vert",      0xd4e157, 0xd4e157),
            new AccentPreset("Menthe glacée",    0xa7f3d0, 0xa7f3d0),
            new AccentPreset("Turquoise lagon",  0x2dd4bf, 0x2dd4bf),
            new AccentPreset("Sarcelle",         0x26a69a, 0x26a69a),
            new AccentPreset("Bleu olympien",    0x29b6f6, 0x29b6f6),
            new AccentPreset("Bleu cobalt",      0x6c9cff, 0x6c9cff),
            new AccentPreset("Indigo électrique",0x8c93f8, 0x8c93f8),
            new AccentPreset("Lavande",          0xb39ddb, 0xb39ddb),
            new AccentPreset("Magenta néon",     0xe879f9, 0xe879f9),
            new AccentPreset("Gris Nardo",       0x90a4ae, 0x90a4ae),
            new AccentPreset("Argent platine",   0xe2e8f0, 0xe2e8f0)});

    /* Hintergründe (Name, Hintergrund, Fläche, Fläche 2) */
    public static final List<BgPreset> BGS = CollectionsKt.listOf(new BgPreset[]{
            new BgPreset("Noir OLED",      0x000000, 0x121212, 0x1e1e1e),
            new BgPreset("Carbone",        0x0b0c0e, 0x16171b, 0x212329),
            new BgPreset("Graphite",       0x121316, 0x1c1e24, 0x272a32),
            new BgPreset("Ardoise chaude", 0x1e1f22, 0x2b2d31, 0x383a40),
            new BgPreset("Café",           0x1c1612, 0x2a211b, 0x382d25),
            new BgPreset("Acier",          0x151a21, 0x1f2630, 0x2a3340),
            new BgPreset("Nuit marine",    0x0b1220, 0x141c2e, 0x1e2940),
            new BgPreset("Pétrole",        0x061416, 0x0e2226, 0x163238),
            new BgPreset("Sous-bois",      0x0c1510, 0x16241b, 0x203428),
            new BgPreset("Bordeaux",       0x1a080c, 0x2a1016, 0x3a1820),
            new BgPreset("Aubergine",      0x150b1a, 0x22142a, 0x2f1d3a),
            new BgPreset("Mauve sombre",   0x1e1420, 0x2c1e30, 0x3a2840)});

    /* Index des Default-Akzents (Bleu olympien) + des Default-Hintergrunds (Carbone), -1 wenn nicht gefunden */
    public static final int DEFAULT_ACCENT;
    /**
     * With the current lists the search below sets DEFAULT_ACCENT to 8 (Bleu olympien) and
     * DEFAULT_BG to 1 (Carbone).
     */
    public static final int DEFAULT_BG;

    static {
        // This is a linear search by exact, case-sensitive name, and accent stays -1 if no preset
        // carries that name.
        int accent = -1;
        int i = 0;
        // The loop stops at the first match, so if two presets shared a name the earlier index
        // would win.
        for (Object look : ACCENTS) {
            if (((AccentPreset) look).name.equals("Bleu olympien")) {
                accent = i;
                break;
            }
            i++;
        }
        // It is assigned here, after ACCENTS and BGS exist and before the state fields further
        // down read it as their initial value.
        DEFAULT_ACCENT = accent;
        int bg = -1;
        int j = 0;
        for (Object look : BGS) {
            if (((BgPreset) look).name.equals("Carbone")) {
                bg = j;
                break;
            }
            j++;
        }
        DEFAULT_BG = bg;
    }

    /* Alt-Namen → aktuelle Preset-Namen */
    public static final Map<String, String> ACCENT_ALIAS = MapsKt.mapOf(new Pair[]{
            new Pair("Rouge Google", "Rouge sang"), new Pair("Bleu ciel", "Bleu olympien"), new Pair("Gris bleu", "Gris Nardo"),
            new Pair("Bleu", "Bleu olympien"), new Pair("Bleu Google", "Bleu olympien"), new Pair("Vert tendre", "Menthe glacée"),
            new Pair("Vert", "Menthe glacée"), new Pair("Vert Google", "Menthe glacée"), new Pair("Vert Tiviz", "Menthe glacée"),
            new Pair("Orange", "Ambre"), new Pair("Jaune Google", "Ambre"), new Pair("Cyan", "Sarcelle")});
    /**
     * Each alias is applied once and never re-aliased, so every target must equal a BGS name
     * exactly; for example, Prune resolves to Aubergine.
     */
    public static final Map<String, String> BG_ALIAS = MapsKt.mapOf(new Pair[]{
            new Pair("Minuit", "Graphite"), new Pair("Material sombre", "Graphite"), new Pair("Anthracite", "Graphite"),
            new Pair("Gris TV", "Ardoise chaude"), new Pair("Gris Google", "Ardoise chaude"), new Pair("Gris pierre", "Ardoise chaude"),
            new Pair("Taupe", "Café"), new Pair("Bleu gris", "Acier"), new Pair("Nuit polaire", "Acier"),
            new Pair("Ardoise bleue", "Nuit marine"), new Pair("Grand bleu", "Nuit marine"), new Pair("Sarcelle sombre", "Pétrole"),
            new Pair("Forêt", "Sous-bois"), new Pair("Kaki", "Sous-bois"), new Pair("Vin", "Bordeaux"), new Pair("Prune", "Aubergine")});

    /* Namen früherer Paletten, je Index */
    public static final List<String> OLD_ACCENTS = CollectionsKt.listOf(new String[]{"Vert Tiviz", "Lavande", "Bleu", "Vert", "Rouge Google", "Rouge Google", "Ambre", "Orange", "Cyan", "Citron vert", "Lavande", "Gris bleu", "Rouge Google", "Sarcelle", "Lavande", "Orange vif"});
    /**
     * Both old lists are positional, so the name at an index may be an alias such as Minuit or
     * Kaki that bgIdx resolves. OLD_ACCENTS repeats Rouge Google and Lavande three times each, so
     * several indices lead to one preset.
     */
    public static final List<String> OLD_BGS = CollectionsKt.listOf(new String[]{"Nuit marine", "Minuit", "Noir OLED", "Graphite", "Kaki", "Nuit polaire", "Taupe", "Grand bleu", "Sous-bois", "Café", "Aubergine", "Pétrole", "Anthracite", "Bordeaux"});

    /** Palette 2: Akzent- und Hintergrundnamen in ihrer Reihenfolge. */
    public static final List<String> PAL2_ACCENTS = CollectionsKt.listOf(new String[]{"Rouge Google", "Orange vif", "Orange", "Ambre", "Jaune Google", "Citron vert", "Vert tendre", "Vert", "Vert Google", "Vert Tiviz", "Sarcelle", "Cyan", "Bleu ciel", "Bleu", "Bleu Google", "Lavande", "Gris bleu"});
    /**
     * Every name in both Palette 2 lists resolves to a current preset, directly or through an
     * alias; for example, index 5, Gris TV, maps to Ardoise chaude and so to bgIdx 3.
     */
    public static final List<String> PAL2_BGS = CollectionsKt.listOf(new String[]{"Noir OLED", "Minuit", "Material sombre", "Graphite", "Anthracite", "Gris TV", "Gris Google", "Gris pierre", "Ardoise chaude", "Taupe", "Café", "Acier", "Bleu gris", "Nuit polaire", "Ardoise bleue", "Nuit marine", "Grand bleu", "Pétrole", "Sarcelle sombre", "Sous-bois", "Forêt", "Kaki", "Bordeaux", "Vin", "Prune", "Aubergine", "Mauve sombre"});

    /** Palette 3: Akzentnamen in ihrer Reihenfolge. */
    public static final List<String> PAL3_ACCENTS = CollectionsKt.listOf(new String[]{"Rouge Google", "Orange vif", "Ambre", "Citron vert", "Vert Tiviz", "Sarcelle", "Bleu ciel", "Lavande", "Gris bleu"});

    /** Index eines gespeicherten Namens, Alt-Namen werden übersetzt; sonst der Default. */
    public static int accentIdx(String name) {
        // Alias resolution happens before the comparison: Bleu becomes Bleu olympien and yields 8,
        // Rouge sang matches directly at 0, and an unknown name such as Rose ends at
        // DEFAULT_ACCENT.
        int i = -1;
        int index = 0;
        for (Object l : ACCENTS) {
            String target = (String) ACCENT_ALIAS.get(name);
            if (target == null) target = name;
            if (((AccentPreset) l).name.equals(target)) {
                i = index;
                break;
            }
            index++;
        }
        // A miss leaves i at -1, which maps to the default; if the default itself were -1 it would
        // be returned unchanged, and the color getters clamp it to 0.
        Integer valueOf = i >= 0 ? i : null;
        return valueOf != null ? valueOf : DEFAULT_ACCENT;
    }
    /**
     * bgIdx follows the same steps over BGS and BG_ALIAS: Prune becomes Aubergine at index 10, and
     * an unknown name returns DEFAULT_BG.
     */
    public static int bgIdx(String name) {
        int i = -1;
        int index = 0;
        for (Object l2 : BGS) {
            String target = (String) BG_ALIAS.get(name);
            if (target == null) target = name;
            if (((BgPreset) l2).name.equals(target)) {
                i = index;
                break;
            }
            index++;
        }
        Integer valueOf = i >= 0 ? i : null;
        return valueOf != null ? valueOf : DEFAULT_BG;
    }

    /* RGB → voll deckende Compose-Color */
    public static long argbToColor(int argb) { return ColorKt.Color(argb | 0xff000000); }

    /* aktuelle Farben als Compose-Color; der Index wird auf den gültigen Bereich begrenzt */
    public static long getAccent1() { return argbToColor(((AccentPreset) ACCENTS.get(RangesKt.coerceIn(accentIdx$delegate.getIntValue(), 0, CollectionsKt.getLastIndex(ACCENTS)))).fill); }
    /**
     * Each preset stores the same value for fill and highlight, so this returns the same color as
     * getAccent1. Reading the state inside the getter lets Compose recompose callers when the
     * index changes.
     */
    public static long getAccent2() { return argbToColor(((AccentPreset) ACCENTS.get(RangesKt.coerceIn(accentIdx$delegate.getIntValue(), 0, CollectionsKt.getLastIndex(ACCENTS)))).highlight); }
    /**
     * coerceIn keeps the index within 0..11, so a stored 20 shows Mauve sombre and -1 shows Noir
     * OLED. The OR with 0xff000000 adds full alpha, turning 0x0b0c0e into 0xff0b0c0e.
     */
    public static long getBg() { return argbToColor(((BgPreset) BGS.get(RangesKt.coerceIn(bgIdx$delegate.getIntValue(), 0, CollectionsKt.getLastIndex(BGS)))).bg); }
    /**
     * surf and surf2 are the next two, lighter tones of the same preset, read with the same
     * clamped index.
     */
    public static long getSurf() { return argbToColor(((BgPreset) BGS.get(RangesKt.coerceIn(bgIdx$delegate.getIntValue(), 0, CollectionsKt.getLastIndex(BGS)))).surf); }
    public static long getSurf2() { return argbToColor(((BgPreset) BGS.get(RangesKt.coerceIn(bgIdx$delegate.getIntValue(), 0, CollectionsKt.getLastIndex(BGS)))).surf2); }
    /* Bewegungsstufe (Standard 2) */
    public static int getMotion() { return motion$delegate.getIntValue(); }

    /** Compose-Zustand: Akzent-/Hintergrund-Index, Bewegung und UI-Skalierung in Prozent. */
    public static final MutableIntState accentIdx$delegate = SnapshotIntStateKt.mutableIntStateOf(DEFAULT_ACCENT);
    /**
     * A value outside 0..11 does no harm here, because every background getter clamps it.
     */
    public static final MutableIntState bgIdx$delegate = SnapshotIntStateKt.mutableIntStateOf(DEFAULT_BG);
    /**
     * The motion level starts at 2, and getMotion returns it without clamping.
     */
    public static final MutableIntState motion$delegate = SnapshotIntStateKt.mutableIntStateOf(2);
    /**
     * The UI scale starts at 81, the same value as the first SIZE_PCT entry.
     */
    public static final MutableIntState uiScale$delegate = SnapshotIntStateKt.mutableIntStateOf(81);

    /* UI-Größen in Prozent: Faktoren 1.0 / 1.15 / 1.25 auf Basis 81, gerundet */
    public static final ArrayList<Integer> SIZE_PCT;

    static {
        CollectionsKt.listOf(new String[]{"Normal", "Groß", "Sehr groß"});
        // These are the scale factors for the three size steps, each applied to the base of 81
        // percent.
        Iterable steps = CollectionsKt.listOf(new Float[]{1.0F, 1.15F, 1.25F});
        ArrayList pct = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(steps, 10));
        for (Number step : (Iterable<Number>) steps) {
            // Math.round on a float gives an int: 81×1.0 = 81, 81×1.15 = 93.15 → 93 and 81×1.25 =
            // 101.25 → 101, so SIZE_PCT is [81, 93, 101].
            pct.add(Integer.valueOf(Math.round(step.floatValue() * 81.0F)));
        }
        SIZE_PCT = pct;
        CollectionsKt.listOf(new String[]{"Aus", "Dezent", "Normal"});
    }
}
