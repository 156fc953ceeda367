package com.gallera.stream

import org.json.JSONObject

// Field readers of the TMDB and OMDb answers: a missing, null or blank value gives null.
internal fun JSONObject.str(key: String): String? = StreamUtils.s(this, key)

internal fun JSONObject.dbl(key: String): Double? =
    if (!has(key) || isNull(key)) null else optDouble(key).takeIf { !it.isNaN() }
