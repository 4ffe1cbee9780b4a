// Stand-in for Auth0's request base: execute() is the caller's request, no service is called.
package com.auth0.android.request.internal

import com.auth0.android.Auth0Exception
import com.auth0.android.callback.Callback

@Suppress("UNCHECKED_CAST")
abstract class BaseRequest<T, U> {
    abstract fun execute(): T

    companion object {
        @JvmStatic
        fun <T, U> onSuccess(callback: Callback<T, U>, result: T) = callback.onSuccess(result)

        @JvmStatic
        fun <T, U> onFailure(callback: Callback<T, U>, error: U) = callback.onFailure(error)

        /** Runs [request] and hands its result, or the Auth0Exception it threw, to [callback]. */
        @JvmStatic
        fun <T, U> start(request: BaseRequest<T, U>, callback: Callback<T, U>) {
            // Runs on the caller's thread; Auth0 executes in background, calling back on the main
            // thread.
            val result =
                try {
                    request.execute()
                } catch (e: Auth0Exception) {
                    return onFailure(callback, e as U)
                }
            onSuccess(callback, result)
        }
    }
}
