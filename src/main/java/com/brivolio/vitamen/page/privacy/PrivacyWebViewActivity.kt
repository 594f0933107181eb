/*
 * Opens the privacy page in the shared WebView screen. The address is built from the privacy
 * template by putting the selected language code in place of the placeholder.
 */
package com.brivolio.vitamen.page.privacy

import com.brivolio.vitamen.R
import com.brivolio.vitamen.ResourceMng
import com.brivolio.vitamen.page.base.BaseWebViewActivity
import com.brivolio.vitamen.utils.ServiceConstants

class PrivacyWebViewActivity : BaseWebViewActivity() {
    override val url: String
        get() {
            val languageCode = ResourceMng.getInstance(this).selectedLanguageCode
            // replace changes every occurrence of the token; a template without the token comes
            // back unchanged.
            return ServiceConstants.Privacy.URL.replace(
                ServiceConstants.LANGUAGE_IDENTIFIER,
                languageCode
            )
        }
    override val toolbarTitle: String
        get() = ResourceMng.getInstance(this).getString(
            R.string.screen_privacy_title,
            "screen_privacy_title"
        )
}
