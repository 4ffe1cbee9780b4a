/*
 * A WebView subclass that takes messages together with their page URL, and the bridge holding it.
 */
package webview

import android.content.Context
import android.webkit.WebView

class WebViewBridge(val webView: BridgeWebView)

abstract class BridgeWebView(context: Context) : WebView(context) {
    abstract fun onMessage(message: String?, url: String?)
}
