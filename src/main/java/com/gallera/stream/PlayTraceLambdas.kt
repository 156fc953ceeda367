/*
 * Implements a one-argument function whose behaviour is chosen by the byte id given at
 * construction: invoke casts the argument to the type that id expects, then returns a derived
 * value, a Compose object or Unit. Several ids build further instances of this class. Id 18 uses
 * ids 21 and 22 as slide offsets, and ids 11 and 13 wrap ids 12 and 10 as focus exit callbacks.
 * Any id without its own branch falls to the last branch, which expects an IndexedValue. Passing
 * the wrong argument type throws ClassCastException at the cast.
 */
package com.gallera.stream

import androidx.compose.ui.unit.dp

// Small functions grouped in one class and selected by their id.
class PlayTraceLambdas(private val classId: Byte) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                p1 as java.lang.StackTraceElement
                val cls = p1.className
                return cls.substringAfterLast('.', cls) + "." + p1.methodName + ":" + p1.lineNumber
            }
            1 -> {
                p1 as kotlin.Throwable
                return p1.cause
            }
            3 -> {
                p1 as kotlin.String
                return kotlin.Unit
            }
            // These ids only check that the argument is a Long and have no other effect.
            2, 5, 6, 7, 8, 14, 15, 16 -> {
                p1 as kotlin.Long
                return kotlin.Unit
            }
            17 -> {
                p1 as androidx.compose.runtime.DisposableEffectScope
                // The counter goes up each time the effect is entered, before its dispose handler
                // is returned.
                AppSplash.playerOpen++
                return BrandStartupLogoOnDispose(4)
            }
            18 -> {
                p1 as androidx.compose.animation.AnimatedContentTransitionScope<kotlin.Int>
                // When motion is above zero, new content springs in from below with a 180 ms fade
                // and old content springs out upward with a 110 ms fade. Otherwise both
                // transitions are None, so the content swaps instantly.
                return if (Look.motion > 0) {
                    androidx.compose.animation.ContentTransform(
                        targetContentEnter = androidx.compose.animation.slideInVertically(
                            animationSpec = androidx.compose.animation.core.spring(dampingRatio = 0.8f, stiffness = 420f),
                            initialOffsetY = PlayTraceLambdas(21) as (Int) -> Int
                        ).plus(androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(180))),
                        initialContentExit = androidx.compose.animation.slideOutVertically(
                            animationSpec = androidx.compose.animation.core.spring(dampingRatio = 0.8f, stiffness = 420f),
                            targetOffsetY = PlayTraceLambdas(22) as (Int) -> Int
                        ).plus(androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(110)))
                    )
                } else {
                    androidx.compose.animation.ContentTransform(
                        targetContentEnter = androidx.compose.animation.EnterTransition.None,
                        initialContentExit = androidx.compose.animation.ExitTransition.None
                    )
                }
            }
            19 -> {
                p1 as OsdSnap
                return p1.item?.id
            }
            20 -> {
                p1 as android.content.Context
                return (p1 as? android.content.ContextWrapper)?.baseContext
            }
            21 -> {
                p1 as kotlin.Int
                // Integer division puts the entering content one fifth of its height below its
                // final place. A height of 500 gives 100.
                return p1.div(5)
            }
            22 -> {
                p1 as kotlin.Int
                // The leaving content moves up by one sixth of its height. A height of 600 gives
                // -100, and the division truncates toward zero.
                return -p1 / 6
            }
            23 -> {
                p1 as androidx.compose.runtime.DisposableEffectScope
                return BrandStartupLogoOnDispose(5)
            }
            24 -> {
                p1 as Episode
                return p1.season
            }
            25 -> {
                p1 as Episode
                return p1.num
            }
            26 -> {
                p1 as androidx.media3.common.Format
                return "${p1.width}×${p1.height} ${p1.sampleMimeType}"
            }
            27 -> {
                p1 as kotlin.Throwable
                return p1.cause
            }
            28 -> {
                p1 as Long
                return kotlin.Unit
            }
            4 -> {
                p1 as androidx.compose.ui.graphics.drawscope.DrawScope
                with(p1) {
                    val cardWpx = 368.dp.toPx()
                    val cardHpx = 207.dp.toPx()
                    // The card's right edge sits 20 dp from the right side. At density 1 with a
                    // width of 1920, the left edge is 1920 - 20 - 368 = 1532.
                    val cl = size.width - 20.dp.toPx() - cardWpx
                    val ct = 40.dp.toPx()
                    // Full-screen veil with a rounded card cut out (even-odd fill).
                    val path = androidx.compose.ui.graphics.Path()
                    // Under even-odd fill, the rounded rectangle inside the full rectangle becomes
                    // a hole, so only the area around the card is painted.
                    path.fillType = androidx.compose.ui.graphics.PathFillType.EvenOdd
                    path.addRect(androidx.compose.ui.geometry.Rect(0f, 0f, size.width, size.height))
                    path.addRoundRect(
                        androidx.compose.ui.geometry.RoundRect(
                            left = cl,
                            top = ct,
                            right = cl + cardWpx,
                            bottom = ct + cardHpx,
                            cornerRadius = androidx.compose.ui.geometry.CornerRadius(16.dp.toPx())
                        )
                    )
                    drawPath(path = path, color = Look.bg.copy(alpha = 0.97f))
                }
                return kotlin.Unit
            }
            9 -> {
                p1 as androidx.compose.ui.geometry.Offset
                return kotlin.Unit
            }
            10 -> {
                val dir = p1 as androidx.compose.ui.focus.FocusDirection
                return if (dir == androidx.compose.ui.focus.FocusDirection.Left ||
                    dir == androidx.compose.ui.focus.FocusDirection.Right ||
                    dir == androidx.compose.ui.focus.FocusDirection.Up ||
                    dir == androidx.compose.ui.focus.FocusDirection.Down
                ) {
                    // Focus moves in the four arrow directions are cancelled, which keeps focus
                    // inside. Every other direction gets Default.
                    androidx.compose.ui.focus.FocusRequester.Cancel
                } else {
                    androidx.compose.ui.focus.FocusRequester.Default
                }
            }
            11 -> {
                p1 as androidx.compose.ui.focus.FocusProperties
                // Ids 11 and 13 install the same rule, because ids 12 and 10 have identical
                // bodies.
                p1.onExit = UltraUiLambdas(PlayTraceLambdas(12), 4)
                return kotlin.Unit
            }
            12 -> {
                val dir = p1 as androidx.compose.ui.focus.FocusDirection
                return if (dir == androidx.compose.ui.focus.FocusDirection.Left ||
                    dir == androidx.compose.ui.focus.FocusDirection.Right ||
                    dir == androidx.compose.ui.focus.FocusDirection.Up ||
                    dir == androidx.compose.ui.focus.FocusDirection.Down
                ) {
                    androidx.compose.ui.focus.FocusRequester.Cancel
                } else {
                    androidx.compose.ui.focus.FocusRequester.Default
                }
            }
            13 -> {
                p1 as androidx.compose.ui.focus.FocusProperties
                p1.onExit = UltraUiLambdas(PlayTraceLambdas(10), 4)
                return kotlin.Unit
            }
            else -> {
                // This branch takes every unlisted id, including ids out of the listed range.
                p1 as kotlin.collections.IndexedValue<kotlin.Any?>
                return p1.index
            }
        }
    }
}
