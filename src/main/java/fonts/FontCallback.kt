/*
 * Callback handed the loaded typeface, which may be null.
 */
package fonts

import android.graphics.Typeface

fun interface FontCallback {
    fun onFontRetrieved(typeface: Typeface?)
}
