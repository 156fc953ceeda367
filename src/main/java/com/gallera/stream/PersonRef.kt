package com.gallera.stream

/** Référence vers une personne : identifiant, nom, photo et provenance. */
data class PersonRef(val id: Int, val name: String, val photo: String?, val from: String?)
