/*
 * Data holder for a person's details, with linked titles as Ref values.
 */
package com.gallera.stream

data class PersonInfo(
    val id: Int,
    val name: String,
    val bio: String?,
    val photo: String?,
    val born: String?,
    val place: String?,
    val dept: String?,
    val titles: List<Ref>,
) {
    /**
     * Empty companion object, so companion extension functions can be declared on PersonInfo.
     */
    companion object
}
