// Stand-in for Auth0's request callback.
package com.auth0.android.callback

interface Callback<T, U> {
    fun onSuccess(result: T)

    fun onFailure(error: U)
}
