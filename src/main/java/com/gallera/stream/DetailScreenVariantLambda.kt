/*
 * Applies a variant chosen by index on a detail screen: it resolves the label, stores it in
 * selectedLabel and saves labelA, labelB and the selection to the "gallera_variants" preferences
 * under a key from the item's playlist and id. Afterwards it closes the dialog, records which
 * episode source a series uses, notes a non-4K pick for a 4K movie and reports the source name
 * through the callback.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`

class DetailScreenVariantLambda(
    private val indexed: Boolean,
    private val variants: List<Variant>,
    private val indexList: ArrayList<Int>,
    private val labels: List<String>,
    private val item: Item,
    private val context: Context,
    private val function: (Any) -> Unit,
    private val selectedLabel: MutableState<String?>,
    private val labelA: MutableState<String?>,
    private val labelB: MutableState<String?>,
    private val showDialog: MutableState<Boolean>,
    private val seriesEpisodes: State<List<Pair<Item, String>>>,
    private val sourceName1: String,
    private val sourceName2: String,
    private val sourceState: MutableState<*>
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val index = o as Int
        // Index 0 stands for no selected variant.
        val label: String? = if (index != 0) {
            // Without indexing, labels is read at the index directly; with indexing, indexList is
            // offset by one, so index 3 reads indexList[2], and a variant position beyond variants
            // yields a null label.
            if (!this.indexed) {
                this.labels[index]
            } else {
                this.variants.getOrNull(this.indexList[index - 1])?.label
            }
        } else {
            null
        }

        this.selectedLabel.value = label
        val valueA = this.labelA.value
        val valueB = this.labelB.value
        val selected = this.selectedLabel.value
        val key = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(this.item)), this.item.id, this.item.kind == Kind.LIVE)
        val prefs = this.context.applicationContext.getSharedPreferences("gallera_variants", 0)
        // Null values are passed as empty strings, keeping three fields separated by "|".
        prefs.edit().putString(key, `OperationKt$$ExternalSyntheticLambda0`.m(valueA ?: "", "|", valueB ?: "", "|", selected ?: "")).apply()
        // If the built key is not the bare item id and J.legacyRead is set, the older entry under
        // the bare id is removed from the same preferences file.
        if (key != this.item.id && J.legacyRead) {
            val legacyPrefs = this.context.applicationContext.getSharedPreferences("gallera_variants", 0)
            legacyPrefs.edit().remove(this.item.id).apply()
        }

        this.showDialog.value = false
        if (this.item.kind == Kind.SERIES) {
            val pair = this.seriesEpisodes.value.firstOrNull { it.second == this.selectedLabel.value }
            val first = pair?.first
            // The first pair whose label matches decides the value: "series:" plus that item's id,
            // or "own" when none matches.
            val format = if (first != null) `OperationKt$$ExternalSyntheticLambda0`.m("series:", first.id) else "own"
            val seriesPrefs = this.context.applicationContext.getSharedPreferences("zapy_series_fmt", 0)
            seriesPrefs.edit().putString(this.item.id, format).apply()
        }

        // A 4K movie played from a source that is not 4K is noted.
        if (this.item.kind == Kind.MOVIE && this.item.quality == "4K") {
            val variant = this.variants.firstOrNull { it.label == this.selectedLabel.value }
            if (variant != null && variant.quality != "4K") {
                PlaybackPrefs.noteNo4k(this.context)
            }
        }

        val source = J.tr("Quelle")
        val name = sourceName(
            this.indexed,
            this.sourceName1,
            this.sourceName2,
            this.variants,
            this.seriesEpisodes,
            this.sourceState,
            this.selectedLabel.value
        )
        this.function.invoke("$source : $name")
    }

}
