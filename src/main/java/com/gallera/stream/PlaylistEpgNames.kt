package com.gallera.stream

import java.text.Normalizer
import java.util.Locale

private val MARKS = Regex("\\p{M}+")

/**
 * Nom de chaîne réduit pour le rattrapage EPG : sans préfixe pays (« FR: », « [UK] »), sans
 * parenthèses ni crochets, sans accents ni tags de qualité, en minuscules ; ne restent que les
 * lettres, les chiffres et « + » (« FR: Canal+ Sport HD » → « canal+sport »).
 */
fun PlaylistEpgMatcher.Companion.normalizeName(name: String?): String {
    if (name.isNullOrBlank()) return ""
    var x = countryPrefix.replace(name.trim(), "")
    x = bracketed.replace(x, " ")
    x = MARKS.replace(Normalizer.normalize(x, Normalizer.Form.NFD), "").lowercase(Locale.ROOT)
    x = noise.replace(x, " ")
    return x.filter { it.isLetterOrDigit() || it == '+' }
}
