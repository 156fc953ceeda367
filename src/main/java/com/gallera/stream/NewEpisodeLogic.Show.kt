/*
 * Groups Notice entries under a show's id and title in a mutable list.
 */
package com.gallera.stream

class Show(val id: String, val title: String, val episodes: ArrayList<Notice>)
