/*
 * Shows a short Android Toast with the given message from any Context.
 */
package com.gallera.stream

import android.content.Context
import android.widget.Toast

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
