package com.gallera.stream;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;

public final class PlaylistLogic$$ExternalSyntheticLambda1 implements Function1 {
    public final byte classId;
    public final Map f$0;

    public PlaylistLogic$$ExternalSyntheticLambda1(Map map, byte b) {
        this.classId = b;
        this.f$0 = map;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        byte b = this.classId;
        List emptyList = EmptyList.INSTANCE;
        List found = null;
        Map map = this.f$0;
        switch (b) {
            case 0:
                IndexedValue indexedValue = (IndexedValue) obj;
                indexedValue.getClass();
                Pair pair = (Pair) indexedValue.getValue();
                Object rank = (Integer) map.get("\u0001L:" + pair.getSecond());
                if (rank == null && (rank = (Integer) map.get(pair.getSecond())) == null) {
                    rank = Integer.MAX_VALUE;
                }
                return rank;
            case 1: {
                Item item = (Item) obj;
                ConcurrentHashMap perList = EpgShift.perList;
                String tvgId = item.tvgId;
                if (tvgId != null) {
                    String lowerCase = tvgId.toLowerCase(Locale.ROOT);
                    lowerCase.getClass();
                    found = (List) map.get(lowerCase);
                }
                if (found != null) {
                    emptyList = found;
                }
                return EpgShift.apply(EpgShift.sec(item), emptyList);
            }
            default: {
                Item item = (Item) obj;
                ConcurrentHashMap perList = EpgShift.perList;
                String tvgId = item.tvgId;
                if (tvgId != null) {
                    String lowerCase = tvgId.toLowerCase(Locale.ROOT);
                    lowerCase.getClass();
                    found = (List) map.get(lowerCase);
                }
                if (found != null) {
                    emptyList = found;
                }
                return EpgShift.apply(EpgShift.sec(item), emptyList);
            }
        }
    }
}
