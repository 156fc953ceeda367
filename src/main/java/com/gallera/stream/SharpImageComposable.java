/*
 * Captures the arguments of one QrUiKt.AsyncImage call so the Compose runtime can invoke it again
 * with a composer, replaying the same arguments each time.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Recompose AsyncImage avec les arguments capturés.
 */
public final class SharpImageComposable implements Function2 {
    public final int changed;
    public final Object model;
    public final Modifier modifier;
    public final String contentDesc;
    public final Alignment alignment;
    public final ContentScale contentScale;
    public final float alpha;
    public final short extraFlags;
    public final Function1 callback;
    public final boolean flag;

    public SharpImageComposable(Object model, String contentDesc, Modifier modifier, Alignment alignment, ContentScale contentScale, float alpha, Function1 callback, boolean flag, int changed, int extraFlags) {
        this.model = model;
        this.contentDesc = contentDesc;
        this.modifier = modifier;
        this.alignment = alignment;
        this.contentScale = contentScale;
        this.alpha = alpha;
        this.callback = callback;
        this.flag = flag;
        this.changed = changed;
        // Narrowed to short, so only the low 16 bits of extraFlags are kept and passed on each
        // call.
        this.extraFlags = (short) extraFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The second argument is only null-checked; the captured changed value is used instead.
        GapComposer gapComposer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        // Sets bit 0 of the captured flags before Updater.updateChangedFlags, which marks the
        // replayed call as forced rather than skippable.
        QrUiKt.AsyncImage(this.model, this.contentDesc, this.modifier, this.alignment, this.contentScale, this.alpha, this.callback, this.flag, gapComposer, Updater.updateChangedFlags(this.changed | 1), this.extraFlags);
        return Unit.INSTANCE;
    }
}
