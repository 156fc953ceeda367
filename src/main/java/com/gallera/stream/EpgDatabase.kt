package com.gallera.stream

// Name under which the catalogue callers reach EpgDb's search index and title matching.
typealias EpgDatabase = EpgDb
