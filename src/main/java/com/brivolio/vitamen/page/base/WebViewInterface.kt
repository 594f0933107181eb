package com.brivolio.vitamen.page.base

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

/**
 * Bridge for calls from page script. actionReceived gets the "action" member's text and the whole
 * parsed payload.
 */
class WebViewInterface(val actionReceived: (String, JsonObject) -> Unit) {
    /**
     * Runs on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun onNativeCalled(payload: String) {
        var jsonObject: JsonObject? = null
        try {
            jsonObject = JsonParser.parseString(payload).asJsonObject
        } catch (e: JsonSyntaxException) {
            Log.e("WebViewInterface", "onNativeCalled", e)
            return
        }
        // toString on a JSON string element keeps its quotes, so "pay" becomes "\"pay\"" until
        // they are removed.
        val action = jsonObject!!["action"].toString().replace("\"", "")
        actionReceived(action, jsonObject)
    }
}
