/*
 * Opens the profile contact-info page in the shared WebView screen. It uses a fixed address with
 * no language substitution and a title looked up through ResourceMng.
 */
package com.brivolio.vitamen.page.profile

import com.brivolio.vitamen.R
import com.brivolio.vitamen.ResourceMng
import com.brivolio.vitamen.page.base.BaseWebViewActivity
import com.brivolio.vitamen.utils.ServiceConstants

class ProfileWebViewActivity : BaseWebViewActivity() {
    /**
     * Unlike the privacy and terms screens, this address does not depend on the selected language.
     */
    override val url: String
        get() = ServiceConstants.Profile.URL
    override val toolbarTitle: String
        get() = ResourceMng.getInstance(this).getString(
            R.string.screen_profile_my_contact_info,
            "screen_profile_my_contact_info"
        )
}
