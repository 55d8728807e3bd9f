/*
 * Once a consent info update succeeds, loads and shows the consent form only when consent is
 * required and a form is available; load errors and the form's dismissal are ignored.
 */
package ads

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

class ConsentUpdateListener(
    private val consentInformation: ConsentInformation,
    private val activity: Activity,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {

    override fun onConsentInfoUpdateSuccess() {
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED &&
            consentInformation.isConsentFormAvailable
        ) {
            UserMessagingPlatform.loadConsentForm(activity, { form -> form.show(activity) { } }, { })
        }
    }
}
