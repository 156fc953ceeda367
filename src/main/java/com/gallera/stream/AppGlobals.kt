package com.gallera.stream

import android.content.Context
import android.widget.Toast

// Appareil tactile (téléphone, tablette) plutôt que télécommande ; fixé par MainActivity.onCreate.
var touch = false

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
