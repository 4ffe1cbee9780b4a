// Stand-in for Firebase Sessions' registrar: no Firebase backend runs here.
package com.google.firebase.sessions

import components.ComponentContainer

object FirebaseSessionsRegistrar {
    class Sessions(val container: ComponentContainer)

    class SessionsSettings(val container: ComponentContainer)

    @JvmStatic
    fun createSessions(container: ComponentContainer) = Sessions(container)

    @JvmStatic
    fun createSettings(container: ComponentContainer) = SessionsSettings(container)
}
