// Stand-in for Auth0's error type: no sign-in service runs here.
package com.auth0.android

open class Auth0Exception(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
