/*
 * Wraps one of two Xtream gate composables as a (GapComposer, Int) function, picked by a type byte
 * fixed at construction.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl

// Re-runs the series gate for types 0-2 and the lazy gate otherwise.
class XtreamSeriesGateLambda(private val item: Item,private val onBack:()->Unit,private val content:ComposableLambdaImpl,changed:Int,private val type:Byte):(GapComposer,Int)->Unit{
override fun invoke(c:GapComposer,changed:Int){
// Only type chooses the branch. item, onBack, content and the composer pass through unchanged.
when(type.toInt()){
0,1,2->{
com.gallera.stream.ZapyId.XtreamSeriesGate(item,onBack,content,c,androidx.compose.runtime.Updater.updateChangedFlags(433))
}
else->{
com.gallera.stream.ZapyId.XtreamLazyGate(item,onBack,content,c,androidx.compose.runtime.Updater.updateChangedFlags(433))
}
}
}
}
