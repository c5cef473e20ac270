/*
 * Shows a page in an in-app WebView, taking the address and the toolbar title from the "webUrl"
 * and "webTitle" intent extras. JavaScript, DOM storage and script-opened windows are enabled
 * before loading. A nested WebViewClient decides for each navigation whether the WebView loads the
 * link itself or hands it to another app. The back key walks back through the WebView history
 * first, and once there is none the activity closes and the WebView is destroyed.
 */
package com.tallalia.Views.Activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient

import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity: BaseActivity() {
    var webUrl= ""
    var webTitle= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        imgBack.setOnClickListener {
            finish()
        }

        // Both extras are required: if either is missing, !! throws and onCreate fails.
        webUrl= intent.getStringExtra("webUrl")!!
        webTitle= intent.getStringExtra("webTitle")!!
        txtPageTitle.text= webTitle

        try {
            webview.settings.javaScriptEnabled = true
            webview.settings.domStorageEnabled = true
            webview.settings.javaScriptCanOpenWindowsAutomatically = true
            webview.webViewClient = MyWebViewClient()
            webview.isClickable = true
            webview.loadUrl(webUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Returning false lets http and https links load inside the WebView; every other scheme is
    // intercepted by returning true after it is routed elsewhere.
    private class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                if (url.startsWith("intent://")) {
                    try {
                        val context: Context = webView.context
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        if (intent != null) {
                            // Adding CATEGORY_BROWSABLE and clearing the component and selector
                            // makes resolution go by action, data and categories, so only
                            // activities that accept browsable links can match, not an explicitly
                            // named target.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            val packageManager: PackageManager = context.getPackageManager()
                            val info: ResolveInfo? = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                            // An intent whose own scheme is http or https is loaded back into this
                            // WebView, preferring browser_fallback_url over the intent's data; if
                            // it has neither, the navigation is dropped by returning true.
                            if (intent.scheme == "https" || intent.scheme == "http") {
                                val fallbackUrl: String = intent.getStringExtra("browser_fallback_url") ?: intent.dataString ?: return true
                                webView.loadUrl(fallbackUrl)
                                return true
                            } else {
                                // When resolveActivity finds no handler, browser_fallback_url is
                                // opened through an external ACTION_VIEW instead, or the link is
                                // dropped if that extra is absent.
                                if (info != null) {
                                    context.startActivity(intent)
                                } else {
                                    val fallbackUrl: String = intent.getStringExtra("browser_fallback_url") ?: return true
                                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
                                    context.startActivity(browserIntent)
                                }
                                return true
                            }
                        }
                    } catch (e: Exception) {
                        return false
                    }
                } else {
                    // Other non-web schemes, such as mailto: or tel:, go to whatever app handles
                    // ACTION_VIEW; if no handler exists, the exception is only printed and the
                    // link is still consumed.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    val context = webView.context
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true
                }
            }
            return false
        }
     }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event)
    }

    // super.onBackPressed already finishes the activity; destroy then releases the WebView's
    // internal resources.
    override fun onBackPressed() {
        super.onBackPressed()
        webview.destroy()
        finish()
    }
}
