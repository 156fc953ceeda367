package com.gallera.stream

/** Zugang zu einem Xtream-Konto: Server (Schema + Host[:Port]), Benutzername und Passwort. */
data class XtreamCreds(val host: String, val user: String, val pass: String)
