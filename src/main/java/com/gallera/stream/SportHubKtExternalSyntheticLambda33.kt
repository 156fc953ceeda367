/*
 * Routes a stored game to one of four actions on the hub context: bodies 0, 4 and 6 call watch,
 * and 1 to 3 call open. Body 5 navigates to the Watch page, and every other value navigates to the
 * Match page.
 */
package com.gallera.stream

/** Sport hub actions on a game; [switching_field] selects the body. */
class `SportHubKt$$ExternalSyntheticLambda33`(
    b: Byte,
    ctx: HubCtx,
    game: SportData.Game
) : Function0<Unit> {
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val ctx: HubCtx = ctx

    @JvmField
    val game: SportData.Game = game

    override fun invoke() {
        when (switching_field.toInt()) {
            0 -> ctx.watch(game)
            1 -> ctx.open(game)
            2 -> ctx.open(game)
            3 -> ctx.open(game)
            4 -> ctx.watch(game)
            5 -> ctx.nav.open(HubPage.Watch(game))
            6 -> ctx.watch(game)
            else -> ctx.nav.open(HubPage.Match(game))
        }
    }
}
