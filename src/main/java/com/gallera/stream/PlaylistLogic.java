package com.gallera.stream;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

public abstract class PlaylistLogic {
    public static final Regex HTTP_URL = new Regex("^https?://[^\\s/?#:@]+(:\\d{1,5})?([/?#]\\S*)?$", RegexOption.IGNORE_CASE);

    public static List<Item> byGroupOrder(List<Item> items, Map<String, Integer> map) {
        map.getClass();
        if (map.isEmpty() || items.isEmpty()) {
            return items;
        }
        // Buckets items by (playlist, group) in first-seen order
        LinkedHashMap groups = new LinkedHashMap();
        int size = items.size();
        int i = 0;
        while (i < size) {
            Object element = items.get(i);
            i++;
            Item item = (Item) element;
            Integer pl = item.getPl();
            String group = item.getGroup();
            Pair pair = new Pair(pl, group);
            Object bucket = groups.get(pair);
            if (bucket == null) {
                bucket = new ArrayList();
                groups.put(pair, bucket);
            }
            ((ArrayList) bucket).add(item);
        }
        Set keySet = groups.keySet();
        keySet.getClass();
        Iterable keys = CollectionsKt.toList(keySet);
        HashMap playlistOrder = new HashMap();
        Iterator it = ((Iterable) keys).iterator();
        while (it.hasNext()) {
            playlistOrder.putIfAbsent(((Pair) it.next()).getFirst(), Integer.valueOf(playlistOrder.size()));
        }
        // By playlist (first seen first), then by the group's rank, then in first-seen order.
        Iterable sorted = CollectionsKt.sortedWith(CollectionsKt.withIndex(keys), (Comparator<IndexedValue>) (a, b) -> {
            Pair pa = (Pair) a.getValue();
            Pair pb = (Pair) b.getValue();
            int c = Integer.compare((Integer) playlistOrder.get(pa.getFirst()), (Integer) playlistOrder.get(pb.getFirst()));
            if (c == 0) c = Integer.compare(groupRank(map, (String) pa.getSecond()), groupRank(map, (String) pb.getSecond()));
            return c != 0 ? c : Integer.compare(a.getIndex(), b.getIndex());
        });
        ArrayList sortedKeys = new ArrayList();
        for (IndexedValue indexedValue : (Iterable<IndexedValue>) sorted) {
            sortedKeys.add((Pair) indexedValue.getValue());
        }
        if (sortedKeys.equals(keys)) {
            return items;
        }
        ArrayList result = new ArrayList(items.size());
        int keyCount = sortedKeys.size();
        int keyIndex = 0;
        while (keyIndex < keyCount) {
            Object key = sortedKeys.get(keyIndex);
            keyIndex++;
            key.getClass();
            result.addAll((Collection) MapsKt.getValue(groups, (Pair) key));
        }
        return result;
    }

    // Rang d'une catégorie : la clé des chaînes en direct, sinon le nom seul ; sans rang, à la fin.
    private static Integer groupRank(Map map, String group) {
        Integer rank = (Integer) map.get("\u0001L:" + group);
        if (rank == null) rank = (Integer) map.get(group);
        return rank == null ? Integer.MAX_VALUE : rank;
    }

    public static <T> ArrayList<T> firstPerKey(List<T> list, Function1<? super T, ?> keyOf) {
        list.getClass();
        HashSet seen = new HashSet(list.size() * 2);
        ArrayList result = new ArrayList(list.size());
        for (T element : list) {
            if (seen.add(keyOf.invoke(element))) {
                result.add(element);
            }
        }
        return result;
    }

    public static String friendlyError(Exception exc) {
        if (exc instanceof PlaylistError) {
            String message = exc.getMessage();
            return message == null ? "Laden fehlgeschlagen." : message;
        }
        if (exc instanceof UnknownHostException) {
            return "Server nicht gefunden. Adresse und Internetverbindung prüfen.";
        }
        if (exc instanceof SocketTimeoutException) {
            return "Zeitüberschreitung: Der Server antwortet nicht.";
        }
        if (exc instanceof ConnectException) {
            return "Keine Verbindung zum Server.";
        }
        if (exc instanceof SSLException) {
            return "Sichere Verbindung fehlgeschlagen (Zertifikat).";
        }
        if (exc instanceof IllegalArgumentException) {
            return "Ungültige Adresse.";
        }
        if (exc instanceof IOException) {
            return noSpace(exc) ? "Zu wenig freier Speicherplatz auf dem Gerät. Bitte Platz schaffen (z. B. unbenutzte Apps löschen) und erneut versuchen." : "Verbindung unterbrochen. Bitte erneut versuchen.";
        }
        return "Laden fehlgeschlagen (" + ErrorLabel.INSTANCE.code(ErrorLabel.INSTANCE.ofThrowable(exc)) + ").";
    }

    public static String httpError(int i) {
        if (i == 401 || i == 403) {
            return "Accès refusé (" + i + "). Vérifiez l'identifiant, le mot de passe ou l'abonnement.";
        }
        if (i == 404) {
            return "Playlist nicht gefunden (404). Adresse prüfen.";
        }
        if (i == 429 || i == 458 || i == 509) {
            return "Le fournisseur limite les connexions (" + i + "). Réessayez plus tard.";
        }
        if (500 <= i && i < 600) {
            return "Le fournisseur rencontre un problème (" + i + "). Réessayez plus tard.";
        }
        return "Le serveur répond avec l'erreur " + i + ".";
    }

    public static boolean noSpace(Exception exc) {
        String message = exc.getMessage();
        return message != null && (StringsKt.contains(message, "ENOSPC", false) || StringsKt.contains(message, "No space left", true));
    }

    public static String normalizeUrl(String str) {
        str.getClass();
        String trimmed = StringsKt.trim(str).toString();
        if (trimmed.length() == 0 || trimmed.length() > 4096) {
            return null;
        }
        // Credentials in the authority are ignored for validation only
        Pattern pattern = Pattern.compile("^(https?://)[^/@\\s]*@", 66);
        pattern.getClass();
        String withoutCredentials = pattern.matcher(trimmed).replaceFirst("$1");
        withoutCredentials.getClass();
        if (HTTP_URL.matches(withoutCredentials)) {
            return trimmed;
        }
        return null;
    }

    public static Integer orderRank(Map map, Kind kind, String str) {
        map.getClass();
        kind.getClass();
        str.getClass();
        // Kind-specific ranks are stored under prefixed keys, falling back to the plain key
        int ordinal = kind.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                return (Integer) map.get(str);
            }
            Integer prefixed = (Integer) map.get("\u0001S:".concat(str));
            if (prefixed == null) {
                return (Integer) map.get(str);
            }
            return prefixed;
        }
        Integer prefixed = (Integer) map.get("\u0001L:".concat(str));
        if (prefixed == null) {
            return (Integer) map.get(str);
        }
        return prefixed;
    }

    public static String xtreamUrl(String server, String username, String password) {
        try {
            server.getClass();
            username.getClass();
            password.getClass();
            String base = StringsKt.trim(server).toString();
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
                base.getClass();
            }
            String user = StringsKt.trim(username).toString();
            String pass = StringsKt.trim(password).toString();
            if (base.length() == 0 || user.length() == 0 || pass.length() == 0) {
                return null;
            }
            String withScheme = base;
            if (!StringsKt.startsWith(base, "http://", true)
                    && !StringsKt.startsWith(base, "https://", true)) {
                withScheme = "http://" + base;
            }
            if (normalizeUrl(withScheme) != null) {
                return withScheme + "/get.php?username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8") + "&type=m3u_plus&output=ts";
            }
            return null;
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable th) throws T {
        throw (T) th;
    }
}
