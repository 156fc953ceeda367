package com.gallera.stream

// Art eines Eintrags. Die Ordinalzahlen stehen in Caches und in der Katalog-DB: Reihenfolge nicht ändern.
enum class Kind { LIVE, MOVIE, SERIES }
