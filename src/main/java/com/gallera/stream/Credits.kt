package com.gallera.stream

/** TMDB credits of a title: cast, directors and similar titles. */
data class Credits(val cast: List<Person>, val directors: List<Person>, val similar: List<Ref>)
