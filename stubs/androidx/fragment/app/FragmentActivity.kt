// Stand-in for AndroidX's fragment activity.
package androidx.fragment.app

open class F_2 : android.app.Activity()
