package com.gallera.stream

// ─── Cast ────────────────────────────────────────────────────────────────────

data class Person(val id: Int, val name: String, val role: String?, val photo: String?)
