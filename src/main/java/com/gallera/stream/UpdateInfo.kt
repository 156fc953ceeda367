package com.gallera.stream

/** Version à installer : nom, URL de l'APK et notes. UpdateInfo.java is the compiled rendering of this class. */
data class UpdateInfo(
    @JvmField val name: String,
    @JvmField val apkUrl: String,
    @JvmField val notes: String,
)
