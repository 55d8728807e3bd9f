// Stand-in for the consent SDK's entry point. It has no consent form to load.
package com.google.android.ump

import android.content.Context

object UserMessagingPlatform {

    fun getConsentInformation(context: Context) = ConsentInformation(context.applicationContext)

    fun loadConsentForm(context: Context, onLoaded: (ConsentForm) -> Unit, onFailure: (FormError) -> Unit) {
        onFailure(FormError("No consent form is available"))
    }
}
