// Stand-in for Firebase's component registrar.
package com.google.firebase.components

fun interface ComponentRegistrar {
    fun getComponents(): List<*>
}
