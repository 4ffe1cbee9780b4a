// Stand-in for Firebase Installations' registrar: no Firebase backend runs here.
package com.google.firebase.installations

import components.ComponentContainer

object FirebaseInstallationsRegistrar {
    class Installations(val container: ComponentContainer)

    @JvmStatic
    fun createInstallations(container: ComponentContainer) = Installations(container)
}
