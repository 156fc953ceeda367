/*
 * Key and focus callbacks that all steer focus to one requester, with the kind byte choosing the
 * behaviour.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class HubKeyFocus(val sportReq: FocusRequester, val kind: Byte) : (Any?) -> Any? {
  constructor(scope: LazyItemScope, sportReq: FocusRequester, kind: Byte) : this(sportReq, kind)

  override fun invoke(arg: Any?): Any? = when (kind) {
    // Kind 0 and the default branch do not handle keys. They set the up or down focus neighbour to
    // the requester.
    0.toByte() -> {
      val props = arg as FocusProperties
      props.up = sportReq
    }
    1.toByte() -> {
      val event = arg as KeyEvent
      // Only key-down of the matching key is handled. That event is consumed even when
      // requestFocus throws, while any other event returns false and keeps propagating.
      if (event.type == KeyEventType.KeyDown && event.key == Key.Menu) try {
        sportReq.requestFocus()
        true
      } catch (e: Throwable) {
        true
      } else {
        false
      }
    }
    2.toByte() -> {
      val event = arg as KeyEvent
      if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) try {
        sportReq.requestFocus()
        true
      } catch (e: Throwable) {
        true
      } else {
        false
      }
    }
    3.toByte() -> {
      val event = arg as KeyEvent
      if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown) try {
        sportReq.requestFocus()
        true
      } catch (e: Throwable) {
        true
      } else {
        false
      }
    }
    else -> {
      val props = arg as FocusProperties
      props.down = sportReq
    }
  }
}
