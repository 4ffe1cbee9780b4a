// Stand-in for Material's button.
package com.google.android.material.button

import android.content.Context
import android.view.ViewGroup
import android.widget.Button

class MaterialButton(context: Context) : Button(context) {
    /** Layout params to restore, or null. */
    var originalLayoutParams: ViewGroup.LayoutParams? = null
    var originalWidth = 0f
}
