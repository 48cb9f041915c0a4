// Stand-in for the Anko helpers the app uses (Anko isn't served here): textColor and toast.
package org.jetbrains.anko

import android.content.Context
import android.widget.TextView
import android.widget.Toast

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
