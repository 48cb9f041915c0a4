// Stand-in for Anko's coroutine listener helper (Anko isn't served here): onClick sets a click
// listener that runs the handler at once on the main thread, with the clicked view.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
