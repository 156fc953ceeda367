/*
 * Stores the year at a picked dropdown index into BrowseState.year.
 */
package com.gallera.stream

private class FilterValueSetter(
    private val state: BrowseState,
    private val years: List<String>,
) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        state.year = years[it]
    }
}
