// Stand-in for Anko commons (org.jetbrains.anko:anko-commons), which is not served here: a short
// toast, shown at once.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

inline fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
