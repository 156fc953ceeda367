/*
 * Builds two composable lazy-list items, a genre pill and a country pill, that read and write the
 * filter fields of a shared BrowseState. In both, option 0 is "Alle" and stands for a null filter.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class BrowseFilterPill(
    private val state: BrowseState,
    private val countries: List<Pair<String, String>>,
    private val genres: List<String>,
) {
    /**
     * A null or unlisted genre makes indexOf return -1, which coerceAtLeast turns into 0 so that
     * "Alle" is selected. Picking index 0 clears the filter back to null.
     */
    val genreItem: @Composable LazyItemScope.() -> Unit = {
        val options = listOf("Alle") + genres
        val selectedIndex = options.indexOf(state.genre).coerceAtLeast(0)
        DropdownPill(
            label = "Genre",
            value = state.genre ?: "Alle",
            options = options,
            selectedIndex = selectedIndex,
            isActive = state.genre != null,
            onChange = { i -> state.genre = if (i == 0) null else options[i] },
            icon = FIcon.Genre
        )
    }

    /**
     * Each pair is used as a stored code and a shown label. Example: with countries
     * [("de","Deutschland"),("at","Österreich")] and state.country "at", indexOfFirst gives 1, so
     * selectedIndex is 2. A null country gives -1+1=0. Choosing index 2 stores countries[1].first,
     * which is "at".
     */
    val countryItem: @Composable LazyItemScope.() -> Unit = {
        val options = listOf("Alle") + countries.map { it.second }
        // Index 0 is "Alle", so country positions are shifted by one.
        val selectedIndex = countries.indexOfFirst { it.first == state.country } + 1
        val selected = countries.firstOrNull { it.first == state.country }?.second ?: "Alle"
        DropdownPill(
            label = "Land",
            value = selected,
            options = options,
            selectedIndex = selectedIndex,
            isActive = state.country != null,
            onChange = { i -> state.country = if (i == 0) null else countries[i - 1].first },
            icon = FIcon.Country
        )
    }
}
