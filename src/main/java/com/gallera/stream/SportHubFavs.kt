package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.collections.joinToString
import kotlin.text.split

/** Sport-hub favourites (leagues, sports, teams, players), persisted in shared preferences.
 *  Game favourites come from SportFavs. */
object SportHubFavs {
    /** Favourite team with the display fields stored alongside it. */
    class TeamFav(val key: String, val name: String, val short: String, val logo: String?,
        val path: String, val id: String)
    /** Favourite player with the display fields stored alongside it. */
    class PlayerFav(val id: String, val name: String, val path: String, val photo: String?)

    val teams = SnapshotStateMap<String, TeamFav>()
    val players = SnapshotStateList<PlayerFav>()
    /** Favourite sport names. */
    val sports = SnapshotStateList<String>()
    /** Favourite league paths. */
    val leagues = SnapshotStateList<String>()
    var inited = false

    fun init(ctx: Context) {
        if (inited) return
        inited = true
        // isFavGame and teamList read SportFavs, so it is loaded here too.
        SportFavs.init(ctx)
        val sp = ctx.applicationContext.getSharedPreferences("gallera_sporthub", 0)
        // Splitting an empty string gives one blank item, which the filter drops.
        leagues.addAll((sp.getString("l", "") ?: "").split("|").filter { it.isNotBlank() })
        sports.addAll((sp.getString("s", "") ?: "").split("|").filter { it.isNotBlank() })
        (sp.getString("t", "") ?: "").split("\n").forEach { ln ->
            val f = ln.split("\t")
            // Lines with fewer than six fields are skipped, including the blank line from an empty
            // string; a blank logo becomes null.
            if (f.size >= 6) teams[f[0]] = TeamFav(f[0], f[1], f[2], f[3].ifBlank { null }, f[4], f[5])
        }
        (sp.getString("p", "") ?: "").split("\n").forEach { ln ->
            val f = ln.split("\t")
            if (f.size >= 4) players.add(PlayerFav(f[0], f[1], f[2], f[3].ifBlank { null }))
        }
    }
    /**
     * Call only after init, or the empty collections overwrite the stored ones.
     */
    fun save(ctx: Context) {
        ctx.applicationContext.getSharedPreferences("gallera_sporthub", 0).edit()
            .putString("l", leagues.joinToString("|"))
            .putString("s", sports.joinToString("|"))
            .putString("t", teams.values.joinToString("\n") {
                // Field order must match init, and a null logo is stored as an empty field.
                listOf(it.key, it.name, it.short, it.logo ?: "", it.path, it.id).joinToString("\t") })
            .putString("p", players.joinToString("\n") {
                listOf(it.id, it.name, it.path, it.photo ?: "").joinToString("\t") })
            .apply()
    }
    fun hasPlayer(id: String) = players.any { it.id == id }

    /** Fav state for a game: explicit game fav, fav sport, or fav league. */
    fun isFavGame(g: SportData.Game): Boolean {
        val lg = SportData.league(g.league)
        // A game with an unknown league matches only through SportFavs or its catName.
        return SportFavs.isFavGame(g) || g.catName in sports || lg?.sport in sports || lg?.path in leagues
    }

    /** Teams for the SportFavs keys; keys without stored details get placeholder entries. */
    fun teamList(): ArrayList<TeamFav> = ArrayList(SportFavs.keys.map { teams[it]
        ?: TeamFav(it, it, it, null, "", "") })
}
