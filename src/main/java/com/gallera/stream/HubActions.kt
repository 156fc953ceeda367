/*
 * Packs many small zero-argument UI callbacks into one class. The kind byte picks a branch that
 * casts the three untyped slots to its own types, then updates Compose state, saves hidden or
 * ordered groups, or forwards to a callback or navigator. Every branch returns Unit.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList

class HubActions(private val c: Any?, private val n: Any?, private val comp: Any?, private val kind: Byte) : () -> Any? {
  /**
   * The selector constructor puts the key in c, the callback in n and the sport in comp, which are
   * the slots kind 11 reads.
   */
  constructor(function: (String?) -> Unit, s: String?, sport: SportData.Sport) : this(s, function, sport, 11)

  /**
   * Takes comp before n and swaps them, so callers that pass state in this order still fill the
   * right slots.
   */
  constructor(c: Any?, comp: MutableState<*>, n: MutableState<*>, kind: Byte) : this(c, n, comp, kind)

  override operator fun invoke(): Any? {
    when (kind) {
      0.toByte() -> {
        val selected = comp as MutableState<String?>
        val current = c as String?
        val tab = n as String?
        selected.value = if (current != tab) tab else null
      }
      1.toByte() -> {
        val edit = n as Context
        val f = comp as MutableState<Kind>
        val e = c as CatRow
        val id = e.id
        val visible = e.enabled
        // LIVE groups go through the LiveEdit set, which is saved after each change. Other kinds
        // go through VodHidden. In both paths an enabled row becomes hidden.
        if (f.value == Kind.LIVE) {
          if (visible) {
            LiveEdit.hiddenGroups.add(id)
            LiveEdit.save(edit)
          } else {
            LiveEdit.hiddenGroups.remove(id)
            LiveEdit.save(edit)
          }
        } else {
          VodHidden.setHidden(edit, f.value, listOf(id), visible)
        }
      }
      2.toByte() -> {
        val neu = c as Context
        val list = comp as MutableState<List<CatRow>>
        val groupOrderFor = list.value
        // Persists the group ids in the list's current order, then clears the state held in n.
        LiveEdit.setGroupOrderFor(neu, groupOrderFor.map { it.id })
        (n as MutableState<Any?>).value = null
      }
      3.toByte() -> {
        (c as (Entry, Item) -> Unit).invoke(n as Entry, comp as Item)
      }
      4.toByte() -> {
        LiveTab_newList(c as Context, n as AbstractPersistentList<Item>, comp as MutableState<Any?>, null)
      }
      5.toByte() -> {
        val e0 = c as String?
        (comp as MutableState<String?>).value = e0
        (n as MutableState<String?>).value = e0
      }
      6.toByte() -> {
        (c as Item?)?.let { pB -> (n as (Item, EpgEntry) -> Unit).invoke(pB, comp as EpgEntry) }
      }
      7.toByte() -> {
        // Sets n to 2. The selection is written only when the id differs, so an item that is
        // already selected is not reassigned.
        val item = c as Item
        (n as MutableIntState).intValue = 2
        val selected = comp as MutableState<Item?>
        if (selected.value?.id != item.id) selected.value = item
      }
      8.toByte() -> {
        // An empty list leaves both column states unchanged.
        if ((c as List<*>).isNotEmpty()) {
          Guide_goCol(n as MutableIntState, comp as MutableIntState, 4)
        }
      }
      9.toByte() -> {
        val person = c as SportTeamData.Person
        // A person with a blank id opens no page.
        if (person.id.isNotBlank()) (n as HubCtx).nav.open(HubPage.Player(comp as SportData.League, person.id, person.name))
      }
      10.toByte() -> {
        (c as (Item, List<Item>) -> Unit).invoke(n as Item, comp as List<Item>)
      }
      11.toByte() -> {
        val select = n as (String?) -> Unit
        val current = c as String?
        val key = comp as SportData.Sport
        select(if (current != key.key) key.key else null)
      }
      else -> {
        // Plays the hit's channel with the channels of all hits as the surrounding list.
        val e = c as HubCtx
        val ch = (n as SportWatch.Hit).ch
        e.play(ch, (comp as List<SportWatch.Hit>).map { it.ch })
      }
    }
    return Unit
  }
}
