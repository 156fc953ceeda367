package com.gallera.stream;

import androidx.work.OperationKt$$ExternalSyntheticLambda0;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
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
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt__MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt__StringsJVMKt;

public abstract class PlaylistLogic {
    public static final Regex HTTP_URL = new Regex("^https?://[^\\s/?#:@]+(:\\d{1,5})?([/?#]\\S*)?$", RegexOption.IGNORE_CASE);

    public static List byGroupOrder(ArrayList items, Map map) {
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
            Integer pl = item.pl;
            String group = item.group;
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
            playlistOrder.putIfAbsent(((Pair) it.next()).first, Integer.valueOf(playlistOrder.size()));
        }
        Iterable sorted = CollectionsKt.sortedWith(CollectionsKt.withIndex(keys), TuplesKt.compareBy(new QrUiKt$$ExternalSyntheticLambda2(playlistOrder, (byte) 4), new PlaylistLogic$$ExternalSyntheticLambda1(map, (byte) 0), new PlayTrace$$ExternalSyntheticLambda9((byte) 29)));
        ArrayList sortedKeys = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(sorted, 10));
        for (IndexedValue indexedValue : (Iterable<IndexedValue>) sorted) {
            sortedKeys.add((Pair) indexedValue.value);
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
            result.addAll((Collection) MapsKt__MapsKt.getValue((Pair) key, groups));
        }
        return result;
    }

    public static ArrayList firstPerKey(List list, Function1 keyOf) {
        list.getClass();
        HashSet seen = new HashSet(list.size() * 2);
        ArrayList result = new ArrayList(list.size());
        for (Object element : list) {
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
        return OperationKt$$ExternalSyntheticLambda0.m("Laden fehlgeschlagen (", ErrorLabel.code(ErrorLabel.ofThrowable(exc)), ").");
    }

    public static String httpError(int i) {
        if (i == 401 || i == 403) {
            return OperationKt$$ExternalSyntheticLambda0.m("Accès refusé (", i, "). Vérifiez l'identifiant, le mot de passe ou l'abonnement.");
        }
        if (i == 404) {
            return "Playlist nicht gefunden (404). Adresse prüfen.";
        }
        if (i == 429 || i == 458 || i == 509) {
            return OperationKt$$ExternalSyntheticLambda0.m("Le fournisseur limite les connexions (", i, "). Réessayez plus tard.");
        }
        if (500 <= i && i < 600) {
            return OperationKt$$ExternalSyntheticLambda0.m("Le fournisseur rencontre un problème (", i, "). Réessayez plus tard.");
        }
        return OperationKt$$ExternalSyntheticLambda0.m("Le serveur répond avec l'erreur ", i, ".");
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
            if (!StringsKt__StringsJVMKt.startsWith(base, "http://", true)
                    && !StringsKt__StringsJVMKt.startsWith(base, "https://", true)) {
                withScheme = "http://" + base;
            }
            if (normalizeUrl(withScheme) != null) {
                return OperationKt$$ExternalSyntheticLambda0.m_5(withScheme, "/get.php?username=", URLEncoder.encode(user, "UTF-8"), "&password=", URLEncoder.encode(pass, "UTF-8")).append("&type=m3u_plus&output=ts").toString();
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
