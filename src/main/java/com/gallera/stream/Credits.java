/*
 * Value type over cast, directors and similar lists, with structural equality: two instances are
 * equal when all three lists are equal.
 */
package com.gallera.stream;

import java.util.List;


public final class Credits {
    public final List<Person> cast;
    public final List<Person> directors;
    public final List<Ref> similar;

    public Credits(List<Person> cast, List<Person> directors, List<Ref> similar) {
        this.cast = cast;
        this.directors = directors;
        this.similar = similar;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Credits)) {
            return false;
        }
        Credits credits = (Credits) other;
        // List.equals compares element by element, so the same elements in another order are
        // unequal.
        return cast.equals(credits.cast) && directors.equals(credits.directors) && similar.equals(credits.similar);
    }

    @Override
    public final int hashCode() {
        // Folds the three hashes as (cast × 31 + directors) × 31 + similar; int overflow wraps
        // silently.
        int result = cast.hashCode() * 31;
        result = (directors.hashCode() + result) * 31;
        return similar.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "Credits(cast=" + cast + ", directors=" + directors + ", similar=" + similar + ")";
    }
}
