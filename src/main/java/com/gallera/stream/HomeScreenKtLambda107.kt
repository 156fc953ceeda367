/*
 * Renders an empty-state placeholder as a lazy list item. classId 0 shows the no-favourites
 * message with a heart icon and a "Zu Live TV" button, and any other value shows the empty-list
 * message with a plus icon and a hint. Each branch builds a full-width Box layout node by hand,
 * fills it with EmptyState and closes it again. The click handler wraps onAction in a
 * SportUiKtLambda3 that is kept in the composer's remembered slot.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode

class HomeScreenKtLambda107(val onAction: (Any?) -> Any?, val classId: Byte) : (Any?, Any?, Any?) -> Any {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
    when (classId.toInt()) {
      0 -> {
        val itemScope: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer: GapComposer = p2 as GapComposer
        val dirty: Int = p3 as Int
        // If shouldExecute is false, skipToGroupEnd keeps the previous output of this item and
        // nothing below runs, including the remembered handler.
        if (composer.shouldExecute((dirty and 17) != 16, dirty and 1)) {
          // Full-width box that centres the empty-state message
          val boxModifier: Modifier = Modifier.fillMaxWidth(1.0f)
          val measurePolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
          val compositeKeyHash: Int = composer.compositeKeyHashCode.hashCode()
          val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
          val materialized: Modifier = AbsoluteAlignment.materializeModifier(composer, boxModifier)
          // Order matters here: start the node, create a LayoutNode on first insertion or reuse
          // the existing one on recomposition, apply the Updater calls, and only then compose
          // EmptyState; composer.end(true) closes this same node.
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(LayoutNode.Constructor)
          } else {
            composer.useNode()
          }
          Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
          Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
          Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
          Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
          // The shared ContentFocus.req is attached to the EmptyState content through this
          // modifier.
          val focusModifier: Modifier = Modifier.focusRequester(ContentFocus.req)
          // A new SportUiKtLambda3 is stored only on first composition (Composer.Empty) or when
          // onAction differs from the stored one; otherwise the same instance is reused, so
          // onClick stays stable across recompositions.
          val changed: Boolean = composer.changed(onAction)
          var remembered: Any? = composer.rememberedValue()
          if (changed || remembered === Composer.Empty) {
            remembered = SportUiKtLambda3(onAction, 4)
            composer.updateRememberedValue(remembered)
          }
          val onClick: () -> Any? = remembered as () -> Any?
          EmptyState(AIcon.Heart, "Pas encore de favoris", "", null, "Zu Live TV", focusModifier, 40,
              onClick, composer, 1597878, 8)
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      else -> {
        val itemScope: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer: GapComposer = p2 as GapComposer
        val dirty: Int = p3 as Int
        // Same structure as branch 0; only the icon, the texts, the SportUiKtLambda3 code 6 and
        // EmptyState's numeric arguments differ.
        if (composer.shouldExecute((dirty and 17) != 16, dirty and 1)) {
          // Full-width box that centres the empty-state message
          val boxModifier: Modifier = Modifier.fillMaxWidth(1.0f)
          val measurePolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
          val compositeKeyHash: Int = composer.compositeKeyHashCode.hashCode()
          val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
          val materialized: Modifier = AbsoluteAlignment.materializeModifier(composer, boxModifier)
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(LayoutNode.Constructor)
          } else {
            composer.useNode()
          }
          Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
          Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
          Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
          Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
          val focusModifier: Modifier = Modifier.focusRequester(ContentFocus.req)
          val changed: Boolean = composer.changed(onAction)
          var remembered: Any? = composer.rememberedValue()
          if (changed || remembered === Composer.Empty) {
            remembered = SportUiKtLambda3(onAction, 6)
            composer.updateRememberedValue(remembered)
          }
          // This branch passes a description asking the user to pick "Meine Liste" on a film or
          // series page, and 0 where branch 0 passes 40.
          val onClick: () -> Any? = remembered as () -> Any?
          EmptyState(AIcon.Plus, "Noch nichts in deiner Liste",
              "Auf der Seite eines Films oder einer Serie \u201eMeine Liste\u201c w\u00e4hlen.", null,
              "Filme entdecken", focusModifier, 0, onClick, composer, 25014, 72)
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
    }
  }
}
