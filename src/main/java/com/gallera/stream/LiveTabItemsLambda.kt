/*
 * Supplies the item content for the live tab's lazy lists: the object is a composable function
 * that receives a LazyItemScope and an index. Each public constructor fixes classId. Constructor 0
 * takes category keys and draws each one as a CatRow with a count, an icon and a rename and delete
 * popup. Constructor 1 takes channel items and draws each one as a ChannelLine. The fields are
 * stored as Serializable or Any and are cast back in invoke according to classId, so each
 * constructor's argument types must match the casts in its branch. The MutableState holders go
 * into callback factories, so every row and channel line reads and writes the same selection,
 * category key and pending item.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import kotlinx.collections.immutable.PersistentList
import java.io.Serializable

/**
 * Item content for the live tab lists: classId 0 renders a category row,
 * classId 1 renders a channel line.
 */
class LiveTabItemsLambda private constructor(
    private val classId: Int,
    private val items: Serializable,
    private val glideOn: Boolean,
    private val list: List<Item>,
    private val live: List<Item>,
    private val context: Context,
    private val onOpen: (String) -> Unit,
    private val myLists: PersistentList<String>,
    private val favs: Any,
    private val byId: Any,
    private val groups: Any,
    private val catKeyState: MutableState<String?>,
    private val firstChannel: FocusRequester,
    private val selState: MutableState<String?>,
    private val askState: MutableState<Item?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    /**
     * Category-row constructor. items holds the category keys by position. favs, byId and groups
     * are only used to compute the row counts.
     */
    constructor(
        items: ArrayList<String>,
        glideOn: Boolean,
        list: List<Item>,
        live: List<Item>,
        context: Context,
        onOpen: (String) -> Unit,
        myLists: PersistentList<String>,
        favs: ArrayList<Item>,
        byId: Map<String, Item>,
        groups: Map<String, List<Item>>,
        catKeyState: MutableState<String?>,
        firstChannel: FocusRequester,
        selState: MutableState<String?>,
        askState: MutableState<Item?>,
    ) : this(0, items, glideOn, list, live, context, onOpen, myLists, favs, byId, groups, catKeyState, firstChannel, selState, askState)

    /**
     * Channel-line constructor. items is the id of the channel that also receives the favs
     * FocusRequester. byId and groups are ChList values handed on to ChannelLine and itemOpen.
     */
    constructor(
        list: List<Item>,
        firstChannel: FocusRequester,
        items: String,
        favs: FocusRequester,
        byId: ChList,
        context: Context,
        myLists: PersistentList<String>,
        glideOn: Boolean,
        groups: ChList,
        live: List<Item>,
        onOpen: (String) -> Unit,
        catKeyState: MutableState<String?>,
        selState: MutableState<String?>,
        askState: MutableState<Item?>,
    ) : this(1, items, glideOn, list, live, context, onOpen, myLists, favs, byId, groups, catKeyState, firstChannel, selState, askState)

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // classId is only set by the two constructors, and any value other than 0 takes the
        // channel branch.
        when (classId) {
            0 -> {
                // The index must be within the category list, otherwise this throws, so the lazy
                // list count must equal its size.
                val cat = (items as ArrayList<*>)[index] as String
                val group = ChannelLists.byKey(cat)
                // GUIDE and NEW are pseudo-categories with fixed labels, count -1 and sel false.
                // Their onMenu is a no-op that is remembered once.
                if (cat == "GUIDE") {
                    val onClick = remember(cat) { guideCategoryClick(cat, catKeyState) }
                    val onBack = remember(scope) { guideFocus(scope, firstChannel) }
                    val onMenu = remember<() -> Unit> { {} }
                    val onIconClick = remember(list, live, context, onOpen) {
                        guideOpen(list, context, onOpen, live, selState)
                    }
                    CatRow("TV-Guide", -1, false, Modifier, onClick, onBack, onMenu, AIcon.Grid, glideOn = glideOn, onRight = onIconClick)
                } else if (cat == "NEW") {
                    val onClick = remember(cat) { newCategoryClick(cat, catKeyState) }
                    val onBack = remember(scope) { newFocus(scope, firstChannel) }
                    val onMenu = remember<() -> Unit> { {} }
                    val onIconClick = remember(context, myLists) { newListOpen(context, myLists, selState) }
                    CatRow("Neue Senderliste", -1, false, Modifier, onClick, onBack, onMenu, AIcon.Plus, glideOn = glideOn, onRight = onIconClick)
                } else {
                    // The label is chosen in this order: #FAV, then ALL, then a stored group's
                    // name, then the raw key.
                    val name = if (cat == "#FAV") "Favoriten" else if (cat == "ALL") "Alle Sender" else if (group != null) group.name else cat
                    // #FAV and keys in CatFavs.list get a star, and other stored groups get the
                    // lists icon. A key such as "ALL" that is not in CatFavs.list and has no group
                    // gets no icon.
                    val ico = if (cat != "#FAV" && !CatFavs.list.contains(cat)) {
                        if (group != null) AIcon.Lists else null
                    } else {
                        AIcon.Star
                    }
                    // For a stored group, only the ids found in byId are counted. For example, ids
                    // a, b, c with only a and c in byId gives 2. A key missing from groups counts
                    // 0.
                    val count = if (cat == "#FAV") {
                        (favs as ArrayList<*>).size
                    } else if (cat == "ALL") {
                        live.size
                    } else if (group != null) {
                        val byIdMap = byId as Map<*, *>
                        group.ids.mapNotNull { id -> byIdMap[id] }.size
                    } else {
                        ((groups as Map<*, *>)[cat] as List<*>?)?.size ?: 0
                    }
                    // Remembered per row, so the popup's open state survives recomposition. It is
                    // passed to renameOpen and menuDismiss.
                    val menu = remember { mutableStateOf(false) }
                    Box {
                        val sel = cat == selState.value
                        // Only the selected row carries ContentFocus.req, so requests on that
                        // requester land on it.
                        val row = if (cat == selState.value) Modifier.focusRequester(ContentFocus.req) else Modifier
                        // Only stored groups are removable, and the popup below also requires a
                        // group.
                        val removable = group != null
                        val onClick = remember(cat) { selectRow(cat, selState, catKeyState) }
                        // onUp and onMoveLeft are remembered without keys, so they keep the
                        // firstChannel requester from the first composition.
                        val onUp = remember { requestFocus(firstChannel) }
                        val onMenu = remember(group, cat, context) { renameOpen(group, cat, context, menu) }
                        val onMoveLeft = remember { moveLeftFocus(firstChannel) }
                        CatRow(name, count, sel, row, onClick, onUp, onMenu, ico, removable, glideOn, onMoveLeft)
                        if (menu.value && group != null) {
                            val labels = listOf("Umbenennen", "Liste l\u00f6schen")
                            val onDismiss = remember { menuDismiss(menu) }
                            val onSelect = remember(group, context) {
                                deleteOptions(group, context, menu, askState, selState)
                            }
                            OptionPopup(labels, -1, onDismiss, onSelect = onSelect)
                        }
                    }
                }
            }
            else -> {
                val it = list[index]
                val part = Modifier
                // Index 0 gets firstChannel and the channel whose id equals items gets favs. Both
                // are chained when they are the same item.
                val modifier = (if (index == 0) part.focusRequester(firstChannel) else part)
                    .then(if (it.id == items as String) part.focusRequester(favs as FocusRequester) else part)
                val onClick = remember(context, myLists, it) { channelOpen(it, context, myLists, catKeyState) }
                val onSelect = remember(it) { itemSelect(it, selState, askState) }
                // The local onOpen shadows the field, so this.onOpen is needed to reach the
                // constructor's callback.
                val onOpen = remember(groups, it, context, live, this.onOpen) {
                    itemOpen(groups as ChList, it, context, live, this.onOpen, catKeyState)
                }
                ChannelLine(it, modifier, byId as ChList, onClick, glideOn, onSelect, onOpen)
            }
        }
    }
}
