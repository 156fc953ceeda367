package com.gallera.stream

import androidx.compose.runtime.IntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlin.math.roundToInt

/**
 * Farbschema: Akzent- und Hintergrund-Presets, Alt-Namen, Paletten und der zugehörige UI-Zustand.
 * Look.java is the compiled rendering of this object; its presets and rules are the same.
 */
object Look {
    val ACCENTS: List<AccentPreset> = listOf(
        AccentPreset("Rouge sang", 0xef5350, 0xef5350),
        AccentPreset("Pêche pastel", 0xfdba9b, 0xfdba9b),
        AccentPreset("Orange vif", 0xff7043, 0xff7043),
        AccentPreset("Ambre", 0xffca28, 0xffca28),
        AccentPreset("Citron vert", 0xd4e157, 0xd4e157),
        AccentPreset("Menthe glacée", 0xa7f3d0, 0xa7f3d0),
        AccentPreset("Turquoise lagon", 0x2dd4bf, 0x2dd4bf),
        AccentPreset("Sarcelle", 0x26a69a, 0x26a69a),
        AccentPreset("Bleu olympien", 0x29b6f6, 0x29b6f6),
        AccentPreset("Bleu cobalt", 0x6c9cff, 0x6c9cff),
        AccentPreset("Indigo électrique", 0x8c93f8, 0x8c93f8),
        AccentPreset("Lavande", 0xb39ddb, 0xb39ddb),
        AccentPreset("Magenta néon", 0xe879f9, 0xe879f9),
        AccentPreset("Gris Nardo", 0x90a4ae, 0x90a4ae),
        AccentPreset("Argent platine", 0xe2e8f0, 0xe2e8f0),
    )

    val BGS: List<BgPreset> = listOf(
        BgPreset("Noir OLED", 0x000000, 0x121212, 0x1e1e1e),
        BgPreset("Carbone", 0x0b0c0e, 0x16171b, 0x212329),
        BgPreset("Graphite", 0x121316, 0x1c1e24, 0x272a32),
        BgPreset("Ardoise chaude", 0x1e1f22, 0x2b2d31, 0x383a40),
        BgPreset("Café", 0x1c1612, 0x2a211b, 0x382d25),
        BgPreset("Acier", 0x151a21, 0x1f2630, 0x2a3340),
        BgPreset("Nuit marine", 0x0b1220, 0x141c2e, 0x1e2940),
        BgPreset("Pétrole", 0x061416, 0x0e2226, 0x163238),
        BgPreset("Sous-bois", 0x0c1510, 0x16241b, 0x203428),
        BgPreset("Bordeaux", 0x1a080c, 0x2a1016, 0x3a1820),
        BgPreset("Aubergine", 0x150b1a, 0x22142a, 0x2f1d3a),
        BgPreset("Mauve sombre", 0x1e1420, 0x2c1e30, 0x3a2840),
    )

    // Index des Default-Akzents (Bleu olympien) und des Default-Hintergrunds (Carbone), -1 wenn nicht gefunden.
    val DEFAULT_ACCENT = ACCENTS.indexOfFirst { it.name == "Bleu olympien" }
    val DEFAULT_BG = BGS.indexOfFirst { it.name == "Carbone" }

    val ACCENT_ALIAS = mapOf(
        "Rouge Google" to "Rouge sang", "Bleu ciel" to "Bleu olympien", "Gris bleu" to "Gris Nardo",
        "Bleu" to "Bleu olympien", "Bleu Google" to "Bleu olympien", "Vert tendre" to "Menthe glacée",
        "Vert" to "Menthe glacée", "Vert Google" to "Menthe glacée", "Vert Tiviz" to "Menthe glacée",
        "Orange" to "Ambre", "Jaune Google" to "Ambre", "Cyan" to "Sarcelle",
    )
    val BG_ALIAS = mapOf(
        "Minuit" to "Graphite", "Material sombre" to "Graphite", "Anthracite" to "Graphite",
        "Gris TV" to "Ardoise chaude", "Gris Google" to "Ardoise chaude", "Gris pierre" to "Ardoise chaude",
        "Taupe" to "Café", "Bleu gris" to "Acier", "Nuit polaire" to "Acier",
        "Ardoise bleue" to "Nuit marine", "Grand bleu" to "Nuit marine", "Sarcelle sombre" to "Pétrole",
        "Forêt" to "Sous-bois", "Kaki" to "Sous-bois", "Vin" to "Bordeaux", "Prune" to "Aubergine",
    )

    // Namen früherer Paletten, je Index (Position zählt, Wiederholungen sind gewollt).
    val OLD_ACCENTS = listOf("Vert Tiviz", "Lavande", "Bleu", "Vert", "Rouge Google", "Rouge Google", "Ambre", "Orange", "Cyan", "Citron vert", "Lavande", "Gris bleu", "Rouge Google", "Sarcelle", "Lavande", "Orange vif")
    val OLD_BGS = listOf("Nuit marine", "Minuit", "Noir OLED", "Graphite", "Kaki", "Nuit polaire", "Taupe", "Grand bleu", "Sous-bois", "Café", "Aubergine", "Pétrole", "Anthracite", "Bordeaux")
    val PAL2_ACCENTS = listOf("Rouge Google", "Orange vif", "Orange", "Ambre", "Jaune Google", "Citron vert", "Vert tendre", "Vert", "Vert Google", "Vert Tiviz", "Sarcelle", "Cyan", "Bleu ciel", "Bleu", "Bleu Google", "Lavande", "Gris bleu")
    val PAL2_BGS = listOf("Noir OLED", "Minuit", "Material sombre", "Graphite", "Anthracite", "Gris TV", "Gris Google", "Gris pierre", "Ardoise chaude", "Taupe", "Café", "Acier", "Bleu gris", "Nuit polaire", "Ardoise bleue", "Nuit marine", "Grand bleu", "Pétrole", "Sarcelle sombre", "Sous-bois", "Forêt", "Kaki", "Bordeaux", "Vin", "Prune", "Aubergine", "Mauve sombre")
    val PAL3_ACCENTS = listOf("Rouge Google", "Orange vif", "Ambre", "Citron vert", "Vert Tiviz", "Sarcelle", "Bleu ciel", "Lavande", "Gris bleu")

    // Index eines gespeicherten Namens, Alt-Namen werden (einmal) übersetzt; sonst der Default.
    fun accentIdx(name: String?): Int {
        val target = ACCENT_ALIAS[name] ?: name
        return ACCENTS.indexOfFirst { it.name == target }.takeIf { it >= 0 } ?: DEFAULT_ACCENT
    }
    fun bgIdx(name: String?): Int {
        val target = BG_ALIAS[name] ?: name
        return BGS.indexOfFirst { it.name == target }.takeIf { it >= 0 } ?: DEFAULT_BG
    }

    // RGB → voll deckende Compose-Color.
    fun c(rgb: Int): Color = Color(rgb or 0xff000000.toInt())

    // Compose-Zustand: Akzent-/Hintergrund-Index, Bewegung (Standard 2) und UI-Skalierung in Prozent.
    var accentIdx by mutableIntStateOf(DEFAULT_ACCENT)
    var bgIdx by mutableIntStateOf(DEFAULT_BG)
    var motion by mutableIntStateOf(2)
    var uiScale by mutableIntStateOf(81)

    // Aktuelle Farben; der Index wird auf den gültigen Bereich begrenzt.
    private val accent get() = ACCENTS[accentIdx.coerceIn(0, ACCENTS.lastIndex)]
    private val back get() = BGS[bgIdx.coerceIn(0, BGS.lastIndex)]
    val accent1: Color get() = c(accent.fill)
    val accent2: Color get() = c(accent.highlight)
    val bg: Color get() = c(back.bg)
    val surf: Color get() = c(back.surf)
    val surf2: Color get() = c(back.surf2)
    @get:JvmName("getAccent1Named") val Accent1: Color get() = accent1
    @get:JvmName("getAccent2Named") val Accent2: Color get() = accent2

    // Deckende Dialogfläche und feiner Rand als ARGB.
    val panelSolid: IntState = object : IntState { override val intValue: Int get() = surf.toArgb() }
    val border: IntState = object : IntState { override val intValue: Int get() = 0x1AFFFFFF }

    // UI-Größen in Prozent: Faktoren 1.0 / 1.15 / 1.25 auf Basis 81, gerundet → [81, 93, 101].
    val SIZE_PCT = listOf(1.0f, 1.15f, 1.25f).map { (it * 81f).roundToInt() }
}
