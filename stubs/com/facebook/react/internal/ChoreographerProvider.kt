// Stand-in for React Native's choreographer provider.
package com.facebook.react.internal

import android.view.Choreographer

fun interface ChoreographerProvider {
    fun getChoreographer(): Choreographer
}
