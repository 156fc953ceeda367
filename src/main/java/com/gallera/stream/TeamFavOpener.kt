package com.gallera.stream

/** Opens the team page of a favourite team, if its league is known and it has an id. */
class TeamFavOpener(private val fav: SportHubFavs.TeamFav, private val hub: HubCtx, private val classId: Byte) : () -> Unit {
  override fun invoke() {
      val league = SportData.LEAGUES.firstOrNull { it.path == fav.path }
      // Does nothing when no league has this path or the id is empty or whitespace.
      if (league != null && !fav.id.isBlank()) {
          hub.nav.open(HubPage.Team(league, SportData.Team(fav.name, fav.short, "", fav.logo, null, false, null, null, fav.id)))
      }
  }
}
