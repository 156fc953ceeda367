package com.gallera.stream

/** Une piste : URL + label + métadonnées facultatives (qualité, langue). */
data class Variant(val url: String, val label: String, val quality: String?, val lang: String?)
