/*
 * A single callable class bundles several no-argument UI actions: the byte kind picks a branch of
 * invoke, and the five slots hold the captures that branch casts them to. Each secondary
 * constructor fixes the kind and reorders its parameters into the slots, so a branch may read a
 * capture from a different position than the constructor took it in. Kinds 0, 3, 7 and anything
 * above 8 exist only through the constructors that take an explicit id. Branches write to Compose
 * state that is passed in and to shared singletons such as CatMemory, PlaylistStore, LiveEdit,
 * Config and MemWatch.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Actions sans argument regroupées ; `kind` choisit l'action, arg0..arg4 sont ses captures.
class VodTiviAction(private val kind: Byte, private val arg0: Any?, private val arg1: Any?, private val arg2: Any?, private val arg3: Any?, private val arg4: Any?) : () -> Unit {
    /**
     * Kind 8 stores s3, s4, s1 and s2 in slots one to four; its branch clears all four, so that
     * order does not change the result.
     */
    constructor(context: Context, s1: MutableState<*>, s2: MutableState<*>, s3: MutableState<*>, s4: MutableState<*>) : this(8, context, s3, s4, s1, s2)
    /**
     * Kind 2 puts plIdx in slot two and accountPage in slot three, matching the casts in its
     * branch.
     */
    constructor(context: Context, scope: CoroutineScope, accountPage: () -> Unit, plIdx: ParcelableSnapshotMutableIntState, switchGen: ParcelableSnapshotMutableIntState) : this(2, context, scope, plIdx, accountPage, switchGen)
    /**
     * Kind 5 uses s1 for the tab, s2 for the player check, s3 for the detail, s4 for the list and
     * s5 for the categories label.
     */
    constructor(s1: MutableState<*>, s2: MutableState<*>, s3: MutableState<*>, s4: MutableState<*>, s5: MutableState<*>) : this(5, s3, s4, s5, s1, s2)
    /**
     * Kind 1 keeps testTag in slot zero, and the branch passes it third to updateParameters.
     */
    constructor(popupLayout: PopupLayout, onDismissRequest: () -> Unit, properties: PopupProperties, testTag: String, layoutDirection: LayoutDirection) : this(1, testTag, popupLayout, onDismissRequest, properties, layoutDirection)
    /**
     * When the last three arguments are MutableState, Kotlin picks this overload over the next one
     * as more specific, and obj5 lands in slot two.
     */
    constructor(obj: Any?, obj2: Any?, obj3: MutableState<*>, obj4: MutableState<*>, obj5: MutableState<*>, id: Byte) : this(id, obj, obj2, obj5, obj3, obj4)
    constructor(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?, obj5: Any?, id: Byte) : this(id, obj, obj2, obj3, obj4, obj5)
    /**
     * The branch reads selSummary as the selected tab key and needsLang as the selected channel.
     */
    constructor(titles: List<*>, context: Context, name: String, selSummary: MutableState<*>, needsLang: MutableState<*>) : this(6, name, titles, context, selSummary, needsLang)
    /**
     * Kind 4 puts the list state in slot one, navId in slot two and setAppState in slot three; the
     * branch scrolls to navId's value and sets setAppState to false.
     */
    constructor(scope: CoroutineScope, setAppState: MutableState<*>, state: androidx.compose.foundation.lazy.LazyListState, navId: ParcelableSnapshotMutableIntState, items: FocusRequester) : this(4, scope, state, navId, setAppState, items)

    /**
     * Casts run only here, so a slot of the wrong class fails with ClassCastException at call
     * time, not at construction; generic arguments are not checked.
     */
    override fun invoke() {
        when (kind.toInt()) {
            0-> {
                val name = arg0 as String;
                val cat = arg1 as VCat?;
                val gridSt = arg2 as ParcelableSnapshotMutableIntState;
                val mkvSt = arg3 as State<*>;
                val knownSt = arg4 as State<*>
                // Stores the per-name UI state in CatMemory; a null category is saved as an empty
                // name.
                CatMemory.selName[name] = cat?.name ?: ""
                CatMemory.sort[name] = gridSt.intValue
                CatMemory.plOpenSet[name] = mkvSt.value as Set<String>
                CatMemory.searchOpen[name] = knownSt.value as Boolean
            }

            1-> {
                val layout = arg1 as PopupLayout
                layout.updateParameters(arg2 as () -> Unit, arg3 as PopupProperties, arg0 as String, arg4 as LayoutDirection)
            }

            2-> {
                val context = arg0 as Context; val scope = arg1 as CoroutineScope
                val accountPage = arg3 as () -> Unit; val plIdx = arg2 as ParcelableSnapshotMutableIntState
                val switchGen = arg4 as ParcelableSnapshotMutableIntState
                // The active flag is read before remove, so it compares against the index as it
                // was before removal.
                val i = plIdx.intValue; val wasActive = i == PlaylistStore.active
                // plIdx is set to -1 to clear the selection, and switchGen is bumped so observers
                // see the change.
                PlaylistStore.remove(context, i); plIdx.intValue = -1; switchGen.intValue++
                if (wasActive) {
                    val url = PlaylistStore.savedUrl(context)
                    // After the catalog reloads, the coroutine bumps switchGen a second time; with
                    // no saved URL, the account page opens instead.
                    if (url != null) scope.launch { loadCatalog(context, url, force = true)
                        switchGen.intValue++ } else accountPage()
                } else PlaylistStore.reloadExtras(context)
            }

            3 -> {
                val pi = arg0 as PhoneImport
                val servers = arg1 as List<*>
                val context = arg2 as Context
                val prefs = arg3 as SharedPreferences
                val onDone = arg4 as () -> Unit
                // Kind 3 only installs callbacks: the server list is returned on each call, and a
                // login saves credentials before onDone.
                pi.servers = { servers }
                pi.onLogin = { user: String, pass: String ->
                    Config.save(context, user, pass)
                    onDone()
                }
            }
            4-> {
                val scope = arg0 as CoroutineScope; val rotating = arg3 as MutableState<Boolean>
                val setAppState = arg1 as androidx.compose.foundation.lazy.LazyListState
                val state = arg2 as ParcelableSnapshotMutableIntState; val items = arg4 as FocusRequester
                // The flag is cleared at once; focus is requested only after the suspending scroll
                // finishes.
                rotating.value = false; scope.launch { setAppState.animateScrollToItem(state.intValue)
                    items.requestFocus() }
            }

            5-> {
                val prev = MemWatch.started
                val tab = (arg3 as State<*>).value as Int
                val lire = if ((arg4 as State<*>).value != null) " · lecteur" else ""
                val item = (arg0 as State<*>).value as? Item
                // pl is shown one-based, so pl 0 gives "playlist n°1"; a non-Item value shows its
                // class name instead.
                val detail = if (item != null) " · fiche ${item.kind.name.lowercase()} (playlist n°${item.pl + 1})"
                    else (arg0 as State<*>).value?.let { " · ${it.javaClass.simpleName}" } ?: ""
                val liste = if ((arg1 as State<*>).value != null) " · liste" else ""
                val cats = if ((arg2 as State<*>).value != null) " · catégories" else ""
                // Example: tab 1, player set, list null, categories set and a null detail give
                // "onglet 1 · lecteur · catégories".
                MemWatch.screen = "onglet $tab$lire$detail$liste$cats"
            }

            6-> {
                val categories = arg1 as List<GuideCat>
                val ctx = arg2 as Context
                val groupKey = arg0 as String
                val sel = arg3 as MutableState<Any?>
                val selChannel = arg4 as MutableState<Any?>
                // seulement les catégories TV (kind == 2)
                val tvCats = categories.filter { it.kind == 2 }
                // With TV groups A, B, C: hiding B selects C, hiding C falls back to B, and a
                // missing key (idx -1) selects A; if the only group is hidden, the selection stays
                // unchanged.
                val idx = tvCats.indexOfFirst { it.group == groupKey }
                // choisir l'onglet suivant, ou le précédent en repli.
                val next = tvCats.getOrNull(idx + 1) ?: tvCats.getOrNull(idx - 1)
                // sélectionne cet onglet et sa première fiche.
                if (next != null) {
                  sel.value = next.key
                  selChannel.value = next.items.firstOrNull()
                }
                // cache le groupe et persiste.
                LiveEdit.hiddenGroups.add(groupKey); LiveEdit.save(ctx)
            }

            7-> {
                val exo = arg0 as ExoPlayer; val head = arg1 as ParcelableSnapshotMutableLongState
                val paused = arg3 as MutableState<Boolean>; val locked = arg4 as MutableState<Boolean>
                val msg = arg2 as MutableState<Any?>
                // A seekable item jumps to its default position; otherwise the player is stopped
                // and prepared again.
                if (exo.isCurrentMediaItemSeekable) exo.seekToDefaultPosition() else { exo.stop(); exo.prepare() }
                exo.playWhenReady = true; head.longValue = 0L; paused.value = false; locked.value = false
                msg.value = Flash(PIcon.Play, "LIVE", false)
            }

            8-> {
                val context = arg0 as Context
                // These casts only enable the value assignments below.
                arg3 as MutableState<String>; arg4 as MutableState<String>; arg1 as MutableState<String>; arg2 as MutableState<String>
                arg3.value = ""; arg4.value = ""; arg1.value = ""; arg2.value = ""
                // Empty credentials overwrite what kind 3's login saved.
                Config.save(context, "", "")
            }

            else-> {
                val langs = arg0 as List<Pair<String, Int>>
                val context = arg1 as Context
                val needsLang = arg3 as MutableState<*>
                val blocked = arg4 as MutableState<Boolean>
                val sel = arg2 as MutableState<Boolean>
                if (langs.isNotEmpty()) {
                    // Here the list is never empty, so validity means at least one language is
                    // outside the hidden set; for langs fr and en with both hidden, the action
                    // blocks and returns.
                    val valid = langs.isEmpty() || langs.any { it.first !in (needsLang.value as Set<String>) }
                    if (!valid) { blocked.value = true; sel.value = false; return }
                }
                blocked.value = false
                val hidden = needsLang.value as Set<String>
                val bytes = PlaylistStore.langBytes
                val budget = PlaylistStore.budget()
                // tient dans le budget si la taille des langues visibles ne le dépasse pas
                val fits = bytes.isEmpty() || bytes.entries.sumOf { (lang, size) -> if (lang in hidden) 0L else size } <= budget
                sel.value = !fits
                // The filter is applied whether or not the visible languages fit the budget.
                LangFilter.setAndApply(context, needsLang.value as Set<String>)
            }
        }
    }
}
