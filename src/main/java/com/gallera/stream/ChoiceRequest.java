/*
 * Immutable bundle of a titled option list, a selected index, colors and three callbacks. The
 * constructor order differs from the fields: selected comes first and onPick precedes side, so
 * positional callers must follow the constructor.
 */
package com.gallera.stream;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChoiceRequest {
    public final String title;
    public final List options;
    public final int selected;
    public final List colors;
    public final Function1 onProbe;
    public final Function2 side;
    public final Function1 onPick;

    public ChoiceRequest(int selected, String title, List options, List colors, Function1 onProbe, Function1 onPick,
            Function2 side) {
        this.title = title;
        this.options = options;
        this.selected = selected;
        this.colors = colors;
        this.onProbe = onProbe;
        this.side = side;
        this.onPick = onPick;
    }
}
