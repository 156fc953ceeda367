package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

// Every variant renders the same content; the variant only tells the call sites apart.
class HomeScreenLambda95(
    private val content: ComposableLambdaImpl,
    private val variant: Byte,
) : Function3<LazyItemScopeImpl, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScopeImpl, composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // The item scope is unused; content gets the bare Modifier, so any size or padding
            // must come from the content itself.
            content.invoke(Modifier, composer, 54)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
