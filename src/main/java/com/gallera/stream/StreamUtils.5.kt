package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import okhttp3.Request
import org.json.JSONObject

object StreamUtils {

    // ---------- Shared composables ----------

    /** Label and value on one row; the label has a minimum width. */
    @Composable
    fun StateLine(
        text: String,
        state: String,
        color: Color,
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.ds),
        ) {
            Text(
                text = text,
                color = AppColors.onSurfaceVariant,
                style = AppColors.Type.bodyS.app(),
                modifier = Modifier.widthIn(min = 110.ds),
                noTranslate = true,
            )
            Text(
                text = state,
                color = color,
                style = AppColors.Type.bodyS.app(),
                modifier = Modifier.weight(1f),
                noTranslate = true,
            )
        }
    }

    /** BasicText with the app's display font and translation, unless [noTranslate] is set. */
    @Composable
    fun Text(
        text: String,
        modifier: Modifier = Modifier,
        color: Color,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontStyle: FontStyle? = null,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
        overflow: TextOverflow = TextOverflow.Clip,
        softWrap: Boolean = true,
        maxLines: Int = Int.MAX_VALUE,
        minLines: Int = 1,
        onTextLayout: ((TextLayoutResult) -> Unit)? = null,
        style: TextStyle = TextStyle.Default,
        noTranslate: Boolean = false,
    ) {
        // An explicit color wins, then the style's color, then black, so the text never ends up
        // with an unspecified color.
        val textColor = color.takeOrElse { style.color.takeOrElse { Color.Black } }

        // An explicit fontFamily wins. The app font is used only when the style has none; null
        // leaves the style's own family in place after the merge.
        val baseFamily =
            fontFamily ?: if (style.fontFamily == null) General.fontFamily(General.fontIdx) else null
        // Only the specified values of the new TextStyle override [style]; unspecified sizes and
        // null fields keep the style's values.
        val mergedStyle = style.merge(
            TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                fontFamily = baseFamily,
                letterSpacing = letterSpacing,
                textAlign = textAlign ?: TextAlign.Unspecified,
                lineHeight = lineHeight,
            ),
        )
        val translated = if (noTranslate) text else tr(text)
        // minLines is not forwarded; the text always uses a minimum of one line.
        BasicText(
            text = translated,
            modifier = modifier,
            style = mergedStyle,
            onTextLayout = onTextLayout,
            maxLines = maxLines,
            overflow = overflow,
            softWrap = softWrap,
            minLines = 1,
        )
    }

    /**
     * Sliders header button that toggles a popup panel. The panel's focus
     * requester is asked for focus when the panel opens.
     */
    @Composable
    fun ViewButton() {
        val ctx = LocalContext.current
        var open by remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            RoundHeaderButton(AIcon.Sliders, onClick = { open = !open })
            if (open) {
                // Both are created inside the open branch, so closing the panel discards them and
                // each opening requests focus once with a fresh requester.
                val focus = remember { FocusRequester() }
                LaunchedEffect(Unit) { focus.requestFocus() }
                Popup(
                    alignment = Alignment.TopEnd,
                    offset = IntOffset(0, 140),
                    onDismissRequest = { open = false },
                    properties = PopupProperties(
                        focusable = true,
                        dismissOnClickOutside = true,
                        dismissOnBackPress = true,
                    ),
                ) { HeaderPopup(focus, ctx) }
            }
        }
    }

    /** Current app-language code. */
    fun code(): String = I18nCore.CODES[getIndex()]

    /** Splits a `|`-separated triple. null unless there are three parts and the
     *  first is an Int; an unparsable second part becomes 0. */
    fun decode(raw: String?): Triple<Int?, Long, Boolean>? {
        // For example "3|1700|1" gives (3, 1700, true), "3|abc|0" gives (3, 0, false), and "x|5|1"
        // gives null. Only an exact "1" counts as true.
        val p = raw?.split('|') ?: return null
        if (p.size != 3) return null
        val m = p[0].toIntOrNull() ?: return null
        val t = p[1].toLongOrNull() ?: 0L
        return Triple(m, t, p[2] == "1")
    }

    /** Scales a number by the design scale factor [Design.k]. */
    fun Number.dpx(): Float = toFloat() * Design.k

    /** Adds a preview key handler and long-touch handling that both call [onLong]. */
    @Composable
    fun Modifier.favKeys(onLong: () -> Unit): Modifier {
        // Remembered per onLong so the handler is rebuilt only when the callback changes. It
        // returns true only for a long-press key-down, which consumes that event; other keys pass
        // through.
        val onKey = remember(onLong) {
            { event: KeyEvent ->
                val longPress = event.type == KeyEventType.KeyDown && event.nativeKeyEvent.isLongPress
                if (longPress) onLong()
                longPress
            }
        }
        return onPreviewKeyEvent(onKey).touchLong(onLong)
    }

    /** The same item with its episodes loaded from [CatalogDb] when they are
     *  kept there; the episode list is empty if loading fails. */
    fun full(it: Item): Item {
        if (!it.epsDb) return it
        // A missing context or URL, or any thrown exception, gives null here, and the item then
        // gets an empty episode list rather than its old one.
        val db = runCatching {
            val appCtx = PlaylistStore.appCtx ?: return@runCatching null
            // The key is the hash of the trimmed playlist URL, so URLs that differ only in
            // surrounding whitespace share one episode set.
            val id = PlaylistStore.plUrl(it)?.trim()?.hashCode() ?: return@runCatching null
            CatalogDb.episodesOf(id, appCtx, it.id)
        }.getOrNull()
        return it.copy(episodes = db.orEmpty())
    }

    /** GET + parse JSON. null on any failure or unsuccessful response. */
    fun get(url: String): JSONObject? = try {
        val req = Request.Builder()
            .url(url)
            .header("User-Agent", "Example-Player")
            .build()
        // execute() blocks the calling thread. use() closes the response, and a missing body turns
        // into a JSON parse error that is caught below.
        Net.withTimeouts(8L, 12L).newCall(req).execute().use { resp ->
            if (resp.isSuccessful) JSONObject(resp.body?.string() ?: "") else null
        }
    } catch (e: Exception) {
        // Network, HTTP and JSON failures all end up as null.
        null
    }

}
