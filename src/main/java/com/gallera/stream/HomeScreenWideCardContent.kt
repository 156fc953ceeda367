/*
 * Defers a WideCard call as a composable lambda. The card's item, title, width, modifier and click
 * handler are captured at construction and replayed with the composer from p1, using flags from
 * Updater.updateChangedFlags(1).
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

class HomeScreenWideCardContent(private val item:Item, private val title:String, private val width:Float, private val modifier:Modifier, private val onClick:Function0<*>, i:Int):Function2<Any?,Any?,Any?> { override fun invoke(p1:Any?, p2:Any?):Any? { val composer=p1 as GapComposer; WideCard(item, title, width, modifier, onClick, composer, Updater.updateChangedFlags(1)); return Unit } }
