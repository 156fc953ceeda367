/*
 * Holds three collections of facet values, for genres, countries and years, with years kept as an
 * ArrayList.
 */
package com.gallera.stream;

import java.util.ArrayList;
import java.util.List;

public final class Facets {
    public final List genres;
    public final List countries;
    public final ArrayList years;

    public Facets(List genres, List countries, ArrayList years) {
        this.genres = genres;
        this.countries = countries;
        this.years = years;
    }
}
