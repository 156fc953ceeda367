package com.gallera.stream

/** Filter values offered on the browse screen: genres, countries and years of the listed titles. */
data class Facets(val genres: List<String>, val countries: List<String>, val years: List<String>)
