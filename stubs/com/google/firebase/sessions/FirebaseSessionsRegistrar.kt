// Stand-in for Firebase Sessions' registrar: no Firebase backend runs here.
package com.google.firebase.sessions

import components.ComponentContainer

object FirebaseSessionsRegistrar {
    class Sessions(val container: ComponentContainer)

    class SessionsSettings(val container: ComponentContainer)

    @JvmStatic
    fun a(container: ComponentContainer) = Sessions(container)

    @JvmStatic
    fun b(container: ComponentContainer) = SessionsSettings(container)
}
