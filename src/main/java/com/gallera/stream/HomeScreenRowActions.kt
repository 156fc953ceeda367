/*
 * Builds a BrowseReq over the captured items and passes it to onOpen. classId 0 titles it as
 * recently watched and any other classId as My List, both followed by suffix.
 */
package com.gallera.stream

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class HomeScreenRowActions(private val onOpen:Function1<BrowseReq,Unit>, private val suffix:String, private val items:ArrayList<*>, private val classId:Byte):Function0<Any?> { override fun invoke():Any? { val onOpen=onOpen; val suffix=suffix; val items=items; return when(classId){
0-> onOpen(BrowseReq(8, "Zuletzt geschaut · $suffix", items))
else-> onOpen(BrowseReq(8, "Meine Liste · $suffix", items)) }}}
