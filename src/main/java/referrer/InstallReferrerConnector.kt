/*
 * Reaches the Install Referrer library only by reflection. Its client and listener classes are
 * looked up by name on first use, and a proxy of the listener interface calls
 * ReferrerInvocationHandler. When setup reports 0, the handler reads the details from the stored
 * client and copies their referrer string into the connector; every call returns null.
 */
package referrer

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/** Connects to the Install Referrer library, found by name, and keeps the referrer. */
class InstallReferrerConnector {
    var client: Any? = null
    var listenerProxy: Any? = null
    var installReferrer: String? = null

    companion object {
        val clientClass: Class<*> by lazy { Class.forName("com.android.installreferrer.api.InstallReferrerClient") }
        val listenerClass: Class<*> by lazy {
            Class.forName("com.android.installreferrer.api.InstallReferrerStateListener")
        }
    }
}

/** Behind the listener proxy: on setup OK (0) reads the referrer through the client. */
class ReferrerInvocationHandler(val kind: Int, val connector: InstallReferrerConnector) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.name == "onInstallReferrerSetupFinished" && args?.get(0) == 0) {
            // The client must be set before setup finishes; if it is null, this line throws
            // NullPointerException.
            val client = connector.client!!
            val details = client.javaClass.getMethod("getInstallReferrer").invoke(client)
            connector.installReferrer = details.javaClass.getMethod("getInstallReferrer").invoke(details) as String?
        }
        return null
    }
}
