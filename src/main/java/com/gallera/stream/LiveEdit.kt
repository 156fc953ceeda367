package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/* GESTION EN DIRECT — personnalisation locale sûre : masquer chaînes/groupes,
 * ordre des groupes, ordre manuel des chaînes, renommage. Jamais d'écriture
 * dans la playlist du serveur. */
object LiveEdit {
    var version by mutableIntStateOf(0)
    val hiddenCh = LinkedHashSet<String>()      // ids chaînes masquées
    val hiddenGroups = LinkedHashSet<String>()
    val groupOrder = ArrayList<String>()  // ordre personnalisé des catégories
    val chOrder = HashMap<String, List<String>>() // catégorie -> ids chaînes triés
    val renames = HashMap<String, String>() // id chaîne -> nom affiché
    var inited = false

    fun init(ctx: Context) {
        if (inited) return
        inited = true
        val p = ctx.applicationContext.getSharedPreferences("zapy_live_edit", Context.MODE_PRIVATE)
        fun list(k: String) = (p.getString(k, "") ?: "").split(SEP[0]).filter { it.isNotEmpty() }
        hiddenCh += list("hch")
        hiddenGroups += list("hgr")
        groupOrder += list("gord")
        list("cord").forEach { line ->
            val parts = line.split(SEPLINE[0])
            if (parts.size >= 2) chOrder[parts[0]] = parts.drop(1)
        }
        list("ren").forEach { line ->
            val parts = line.split(SEPLINE[0])
            if (parts.size == 2) renames[parts[0]] = parts[1]
        }
        version++
    }

    fun label(id: String): String = renames[id] ?: id

    /** Ordre de la catégorie : chaînes classées en tête (dans l'ordre enregistré),
     *  les nouvelles / non classées gardent leur ordre d'origine à la suite. */
    fun orderChannels(cat: String, chs: List<Item>): List<Item> {
        val ord = chOrder[cat]
        if (ord.isNullOrEmpty()) return chs
        val idx = HashMap<String, Int>(ord.size * 2)
        ord.forEachIndexed { i, id -> idx[id] = i }
        return chs.withIndex()
            .sortedWith(compareBy({ idx[it.value.id] ?: (ord.size + it.index) }, { it.index }))
            .map { it.value }
    }

    /** Ordre des catégories : celles déjà classées selon [groupOrder] (les
     *  disparues sont ignorées), puis les nouvelles dans l'ordre d'origine. */
    fun orderGroups(keys: List<String>): List<String> {
        val placed = groupOrder.filter { it in keys }
        val tail = keys.filterNot { it in groupOrder }
        return placed + tail
    }

    fun save(ctx: Context) {
        ctx.applicationContext.getSharedPreferences("zapy_live_edit", Context.MODE_PRIVATE).edit()
            .putString("hch", hiddenCh.joinToString(SEP))
            .putString("hgr", hiddenGroups.joinToString(SEP))
            .putString("gord", groupOrder.joinToString(SEP))
            .putString("cord", chOrder.entries.joinToString(SEP) { (c, ids) -> (listOf(c) + ids).joinToString(SEPLINE) })
            .putString("ren", renames.entries.joinToString(SEP) { (id, n) -> "$id$SEPLINE$n" })
            .apply()
        version++
    }

    /** Déplace une chaîne de [dir] positions dans l'ordre complet passé,
     *  puis l'enregistre comme ordre de la catégorie. */
    fun moveChannel(ctx: Context, cat: String, chId: String, dir: Int, ids: ArrayList<String>) {
        val list = ArrayList(ids)
        val i = list.indexOf(chId)
        val j = i + dir
        if (i < 0 || j < 0 || j >= list.size) return
        list.removeAt(i)
        list.add(j, chId)
        chOrder[cat] = list
        save(ctx)
    }

    /** Enregistre l'ordre global des catégories à partir de la liste affichée. */
    fun setGroupOrderFor(ctx: Context, displayed: ArrayList<String>) {
        val tail = groupOrder.filter { it !in displayed }
        groupOrder.clear()
        groupOrder += displayed + tail
        save(ctx)
    }

    private val SEP = "\u0001"
    private val SEPLINE = "\u0002"
}
