// Stand-in for the consent SDK's consent form.
package com.google.android.ump

import android.app.Activity

interface ConsentForm {
    fun show(activity: Activity, onDismissed: (FormError?) -> Unit)
}
