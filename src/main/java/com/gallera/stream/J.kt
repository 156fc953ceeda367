/*
 * Forwards the members of StreamUtils one to one. Each property keeps no state of its own: reads
 * and writes go straight to StreamUtils, so a value set through J is the value every StreamUtils
 * reader sees, and the reverse. Each function passes its arguments unchanged and returns what
 * StreamUtils returns. The one exception is tp, which turns a number into Dp.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * J is the compiled name of [StreamUtils]. Its callers reach the members of StreamUtils here,
 * one line each; [dpx] and [tp] give Dp, as these callers use them.
 */
object J {
    /**
     * Both get and set delegate, with no backing field, so nothing here can fall out of step with
     * StreamUtils.
     */
    var editing: Boolean get() = StreamUtils.editing; set(v) { StreamUtils.editing = v }
    var endedAt: Long get() = StreamUtils.endedAt; set(v) { StreamUtils.endedAt = v }
    var ep: Int get() = StreamUtils.ep; set(v) { StreamUtils.ep = v }
    var id: String? get() = StreamUtils.id; set(v) { StreamUtils.id = v }
    var lastRepeat: Long get() = StreamUtils.lastRepeat; set(v) { StreamUtils.lastRepeat = v }
    var legacyRead: Boolean get() = StreamUtils.legacyRead; set(v) { StreamUtils.legacyRead = v }
    var pending: String? get() = StreamUtils.pending; set(v) { StreamUtils.pending = v }
    var running: Boolean get() = StreamUtils.running; set(v) { StreamUtils.running = v }
    var season: Int get() = StreamUtils.season; set(v) { StreamUtils.season = v }

    /**
     * Every function below adds no checks or defaults. Null, empty or failing input behaves
     * exactly as the StreamUtils member it calls.
     */
    fun code(): String = StreamUtils.code()
    fun decode(raw: String?): Triple<Int, Long, Boolean>? = StreamUtils.decode(raw)
    fun dpx(v: Number): Dp = StreamUtils.dpx(v)
    fun get(url: String): JSONObject? = StreamUtils.get(url)
    fun has(set: Collection<String>, item: Item): Boolean = StreamUtils.has(set, item)
    fun index(data: Iterable<Item>): HashMap<String, Item> = StreamUtils.index(data)
    fun locale(): Locale = StreamUtils.locale()
    fun matches(item: Item, prefKey: String): Boolean = StreamUtils.matches(item, prefKey)
    fun norm(s: String): String = StreamUtils.norm(s)
    fun objs(arr: JSONArray?): List<JSONObject> = StreamUtils.objs(arr)
    fun of(eps: ArrayList<Episode>, pool: StringPool): List<Episode> = StreamUtils.of(eps, pool)
    fun s(obj: JSONObject, key: String): String? = StreamUtils.s(obj, key)
    fun spx(size: Number): TextUnit = StreamUtils.spx(size)
    fun tmdb(): String = StreamUtils.tmdb()
    /**
     * StreamUtils.tp returns a plain number, which .dp converts here. dpx needs no conversion
     * because its StreamUtils counterpart already returns Dp.
     */
    fun tp(env: Int): Dp = StreamUtils.tp(env).dp
    @JvmStatic fun tr(key: String): String = StreamUtils.tr(key)
    fun wipeAndRestart(ctx: Context, marker: Long) = StreamUtils.wipeAndRestart(ctx, marker)

    /**
     * Arguments are passed by position, so their order must stay identical to StreamUtils.Text's
     * parameter list. color has no default here, and noTranslate defaults to false.
     */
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
    ) = StreamUtils.Text(
        text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textAlign,
        lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style, noTranslate,
    )
}
