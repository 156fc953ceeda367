/*
 * Holds three collections of facet values, for genres, countries and years, with years kept as an
 * ArrayList.
 */
package com.gallera.stream;

import java.util.List;


public final class Facets {
    public final List<String> genres;
    public final List<String> countries;
    public final List<String> years;

    public Facets(List<String> genres, List<String> countries, List<String> years) {
        this.genres = genres;
        this.countries = countries;
        this.years = years;
    }
}
