/*
 * Shows one web page inside a WebView under a toolbar, with each subclass supplying the page
 * address and the title. onCreate inflates the layout, applies the WebView settings, loads url and
 * then, if webViewInterface is set, exposes it to page scripts as restaurantNativeInterface.
 * showLoading and hideLoading swap the WebView with a spinning indicator and flip the flag that
 * onBackPressed checks. Back presses step through the WebView's history before leaving the screen.
 */
package com.brivolio.vitamen.page.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.brivolio.vitamen.R

abstract class BaseWebViewActivity : AppCompatActivity() {
    /**
     * Read only in onCreate, so it must be assigned before super.onCreate runs, for example in a
     * subclass initializer; a later assignment never reaches the WebView.
     */
    var webViewInterface: WebViewInterface? = null

    // Back navigation is blocked while the loading indicator is shown
    private var isOnBackPressedEnabled = true;

    /**
     * Also copied once in onCreate; null leaves the loading label blank.
     */
    var loadingText: String? = null
    /**
     * Subclasses supply both values through getters, which are evaluated in onCreate after the
     * activity has a context.
     */
    abstract val url: String
    abstract val toolbarTitle: String

    /**
     * Lint is silenced because initWebViewSettings turns JavaScript on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_webview)
        findViewById<AppCompatTextView>(R.id.toolbarTitleTextView).text = toolbarTitle
        setSupportActionBar(findViewById(R.id.mainToolbar))
        findViewById<LinearLayout>(R.id.toolbarBackIconView).setOnClickListener {
            // Routes the toolbar icon through onBackPressed, so it obeys the loading lock and the
            // WebView history.
            this.onBackPressed()
        }
        findViewById<TextView>(R.id.baseWebViewLoadingText).text = loadingText
        initWebViewSettings()
        findViewById<WebView>(R.id.baseWebView).loadUrl(url)
        if (webViewInterface != null) {
            findViewById<WebView>(R.id.baseWebView).addJavascriptInterface(
                webViewInterface!!,
                "restaurantNativeInterface"
            )
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun showLoading() {
        isOnBackPressedEnabled = false;
        findViewById<WebView>(R.id.baseWebView).visibility = GONE
        findViewById<TextView>(R.id.baseWebViewLoadingText).visibility = VISIBLE
        findViewById<ImageView>(R.id.baseWebViewLoadingProgressImageView).visibility = VISIBLE
        // The animation is loaded again on every call, and INFINITE keeps it spinning until
        // hideLoading clears it.
        val rotate = AnimationUtils.loadAnimation(this, R.anim.progress_indeterminate_anim)
        rotate.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.baseWebViewLoadingProgressImageView).startAnimation(rotate)
    }

    fun hideLoading() {
        isOnBackPressedEnabled = true;
        findViewById<WebView>(R.id.baseWebView).visibility = VISIBLE
        // The animation is cleared before the view is hidden, so the endless rotation actually
        // stops.
        findViewById<ImageView>(R.id.baseWebViewLoadingProgressImageView).clearAnimation()
        findViewById<ImageView>(R.id.baseWebViewLoadingProgressImageView).visibility = GONE
        findViewById<TextView>(R.id.baseWebViewLoadingText).visibility = GONE
    }

    private fun initWebViewSettings() {
        findViewById<WebView>(R.id.baseWebView).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowContentAccess = true
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
    }

    /**
     * For example, while loading is shown the press is ignored. With page history it goes back one
     * page. Otherwise the default handling runs.
     */
    override fun onBackPressed() {
        if (!isOnBackPressedEnabled)
            return

        if (findViewById<WebView>(R.id.baseWebView).canGoBack())
            findViewById<WebView>(R.id.baseWebView).goBack()
        else
            super.onBackPressed()
    }

    override fun onDestroy() {
        // Loads an empty page into the WebView, replacing the current one, before the activity is
        // torn down.
        findViewById<WebView>(R.id.baseWebView).loadUrl("about:blank")
        super.onDestroy()
    }

}
