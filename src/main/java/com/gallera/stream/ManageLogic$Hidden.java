/*
 * Holds three sets, named for live groups, live channels and VOD, stored by reference exactly as
 * the caller passes them in.
 */
package com.gallera.stream;

import java.util.HashSet;
import java.util.Set;

public final class ManageLogic$Hidden {
    public final Set liveGroups;
    public final Set liveChannels;
    public final HashSet vod;

    public ManageLogic$Hidden(Set liveGroups, Set liveChannels, HashSet vod) {
        this.liveGroups = liveGroups;
        this.liveChannels = liveChannels;
        this.vod = vod;
    }
}
