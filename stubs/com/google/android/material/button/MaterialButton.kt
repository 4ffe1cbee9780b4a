// Stand-in for Material's button.
package com.google.android.material.button

import android.content.Context
import android.view.ViewGroup
import android.widget.Button

class MaterialButton(context: Context) : Button(context) {
    /** Layout params waiting to be applied, or null. */
    var K: ViewGroup.LayoutParams? = null
    var H = 0f
}
