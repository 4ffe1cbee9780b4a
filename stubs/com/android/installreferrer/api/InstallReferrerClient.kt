// Stand-in for Play Install Referrer: no store runs here, so whoever plays it sets [referrer].
package com.android.installreferrer.api

import android.content.Context

class InstallReferrerClient {
    class ReferrerDetails(private val referrer: String?) {
        fun getInstallReferrer() = referrer
    }

    class Builder {
        fun build() = InstallReferrerClient()
    }

    /** Answers at once: OK (0) when a referrer is set, else SERVICE_UNAVAILABLE (1). */
    fun startConnection(listener: InstallReferrerStateListener) =
        listener.onInstallReferrerSetupFinished(if (referrer == null) 1 else 0)

    fun getInstallReferrer() = ReferrerDetails(referrer)

    companion object {
        var referrer: String? = null

        // The context is ignored here; the library binds through it to the store's referrer
        // service.
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)

    fun onInstallReferrerServiceDisconnected()
}
