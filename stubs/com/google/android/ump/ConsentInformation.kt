// Stand-in for the consent SDK's consent information: an update finds consent not required, and
// keeps that in the app's preferences.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class ConsentInformation(context: Context) {

    private val preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    val consentStatus get() = preferences.getInt("status", ConsentStatus.UNKNOWN)

    val isConsentFormAvailable get() = consentStatus == ConsentStatus.REQUIRED

    fun requestConsentInfoUpdate(
        activity: Activity,
        parameters: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: (FormError) -> Unit,
    ) {
        // Never calls onFailure and ignores the parameters, unlike the real SDK, which asks a
        // server and can fail.
        Handler(Looper.getMainLooper()).post {
            preferences.edit().putInt("status", ConsentStatus.NOT_REQUIRED).apply()
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }
}
