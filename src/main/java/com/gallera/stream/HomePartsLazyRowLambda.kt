/*
 * Lays out items as a horizontal lazy row of fixed-width TV surfaces, each showing the item's
 * string form on one white, ellipsized line. A shared MutableIntState holds the index that last
 * gained focus. Only the surface at that index carries focusRequester, so requesting it returns
 * focus to that card. Down on any card calls onEnter, Right on the last card moves focus to
 * endFocusRequester, and a click passes the item to onClick.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.Text

/** Carousel row lambda — fixed `rowPadX` start/end, `dpx(30)` top/bottom; spacing between cards. */
@Composable private fun HomePartsLazyRowLambda(listState: LazyListState, posterLayout: Boolean, count: Int, grid: CardGrid, items: List<*>, focusRequester: FocusRequester, onEnter: () -> Unit, endFocusRequester: FocusRequester, onClick: (Any?) -> Unit, focusedIndex: MutableIntState) {
                                                                                                                    val pVert: Dp = dpx(30)
                                                                                                            // Poster gap only when neither flag is set nor the row holds a single column.
                                                                                                            val gap: Dp = if (!posterLayout && count != 1) grid.posterGap else grid.gap
                                                                                                            // rowPadX pads both ends of the row, and the gap
                                                                                                            // chosen above applies only between adjacent cards,
                                                                                                            // not at the edges.
                                                                                                            LazyRow(state = listState, contentPadding = PaddingValues(start = rowPadX, top = pVert, end = rowPadX, bottom = pVert), horizontalArrangement = Arrangement.spacedBy(gap)) {
                                                                                                                // Items are read by position, so a null entry still
                                                                                                                // gets a card, shows "null" and is passed to onClick
                                                                                                                // as null.
                                                                                                                items(items.size) { index ->
                                                                                                                    val m = items[index]
                                                                                                                    // Only KeyDown events are consumed. Down always
                                                                                                                    // calls onEnter. Right returns true only on the last
                                                                                                                    // index, after requesting endFocusRequester;
                                                                                                                    // otherwise it returns false and the row's normal
                                                                                                                    // focus movement applies. For example, with 5 items,
                                                                                                                    // Right on index 4 leaves the row, while Right on
                                                                                                                    // index 2 moves to index 3. Gaining focus writes the
                                                                                                                    // index into focusedIndex, which moves the requester
                                                                                                                    // to that card on recomposition.
                                                                                                                    androidx.tv.material3.Surface(onClick = { onClick(m) }, modifier = Modifier.width(grid.cardW).then(if (index == focusedIndex.intValue) Modifier.focusRequester(focusRequester) else Modifier).onKeyEvent { k -> if (k.type != KeyEventType.KeyDown) return@onKeyEvent false; when (k.key) { Key.DirectionDown -> { onEnter(); true }; Key.DirectionRight -> if (index == items.lastIndex) { endFocusRequester.requestFocus(); true } else false; else -> false } }.onFocusEvent { if (it.isFocused) focusedIndex.intValue = index }) {
                                                                                                                        Text(m.toString(), color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                            }
