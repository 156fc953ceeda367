/*
 * Gathers composable lambdas that take a tint and draw one icon with it, so a caller can pass an
 * icon into a slot and let the slot decide its colour. AppIcon entries always pass an explicit
 * size, while PlayerIcon entries pass none. The lambdas hold no state and capture nothing, so any
 * of them can be read and invoked in any order.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Icon slot contents for the detail screen; each takes the tint to draw with.
internal object DetailIconContent {
    /**
     * AppIcon entries use a fixed 26.dp, except searchIcon below.
     */
    val rewindIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Rewind, tint, size = 26.dp)
    }
    /**
     * No size is passed, so PlayerIcon's own default applies.
     */
    val trashIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.Trash, tint)
    }
    val historyIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.History, tint, size = 26.dp)
    }
    val settingsIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.Settings, tint)
    }
    val nextEpisodeIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.NextEp, tint)
    }
    val liveIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Live, tint, size = 26.dp)
    }
    val qualityIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.Quality, tint)
    }
    /**
     * Only the tint reaches ReplayIcon, so its size is decided there.
     */
    val replayIcon: @Composable (Color) -> Unit = { tint ->
        ReplayIcon(tint)
    }
    val catchupIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Catchup, tint, size = 26.dp)
    }
    val guideIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.Guide, tint)
    }
    val audioSubsIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.AudioSubs, tint)
    }
    val episodesIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.Episodes, tint)
    }
    /**
     * Draws exactly what liveIcon draws: the same AIcon.Live at 26.dp.
     */
    val liveIconAlt: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Live, tint, size = 26.dp)
    }
    val prevEpisodeIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.PrevEp, tint)
    }
    /**
     * Draws exactly what audioSubsIcon draws: the same PIcon.AudioSubs with no size.
     */
    val audioSubsIconAlt: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.AudioSubs, tint)
    }
    val channelsIcon: @Composable (Color) -> Unit = { tint ->
        PlayerIcon(PIcon.Channels, tint)
    }
    val statsIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Stats, tint, size = 26.dp)
    }
    /**
     * The only AppIcon entry whose size comes from ZapyId.scaleDp(26) rather than a fixed 26.dp.
     */
    val searchIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Search, tint, size = ZapyId.scaleDp(26))
    }
    val filmIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Film, tint, size = 26.dp)
    }
    val externalIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.External, tint, size = 26.dp)
    }
    val layersIcon: @Composable (Color) -> Unit = { tint ->
        AppIcon(AIcon.Layers, tint, size = 26.dp)
    }
}
