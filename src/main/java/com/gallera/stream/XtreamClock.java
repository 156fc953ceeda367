/*
 * Returns a per-host long correction for an item: the lowercase host from CatchupLogic's Xtream
 * parse of the item's URL keys the concurrent corr map, and 0 comes back when there is no parse,
 * no host or no stored entry.
 */
package com.gallera.stream;

import android.content.Context;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public abstract class XtreamClock {
    public static volatile Context ctx;
    public static final ConcurrentHashMap<String, Long> corr=new ConcurrentHashMap<>();

    public static long of(Item item){
        XtreamLive live=CatchupLogic.INSTANCE.xtreamLive(item.getUrl());
        String h=null;
        if(live!=null){
            String host=live.getHost();
            if(host!=null){
                // Locale.ROOT keeps keys the same across device languages, so Example.COM always
                // maps to example.com.
                h=host.toLowerCase(Locale.ROOT);
                h.getClass();
            }
        }
        if(h!=null){
            Long r=corr.get(h);
            if(r!=null){
                return r.longValue();
            }else{
                return 0;
            }
        }else{
            return 0;
        }
    }
}
