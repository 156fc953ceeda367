/*
 * Defers a call to Hero as a two-argument composable lambda, holding every Hero argument as a
 * field so the call can be replayed with only a composer from p1. The changed flags come from
 * Updater.updateChangedFlags(196993), and p2 is ignored.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class HomeScreenHeroContent(private val items:List<*>, private val spacing:Float, private val highlighted:Boolean, private val onClick:Function1<*,*>, private val onSelect:Function1<*,*>, private val content:ComposableLambda, private val onMore:Function0<*>, private val onHome:Function0<*>, i:Int):Function2<Any?,Any?,Any?> { override fun invoke(p1:Any?, p2:Any?):Any? { val composer=p1 as GapComposer; Hero(items, spacing, highlighted, onClick, onSelect, content, onMore, onHome,
        composer, Updater.updateChangedFlags(196993)); return Unit } }
