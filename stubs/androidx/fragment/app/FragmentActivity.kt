// Stand-in for AndroidX's fragment activity.
package androidx.fragment.app

import androidx.activity.ComponentActivity

/**
 * Empty here; AndroidX's FragmentActivity also manages fragments.
 */
open class FragmentActivity : ComponentActivity()
