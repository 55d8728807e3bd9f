// Stand-in for Crashlytics, which is not served here: a logged message goes to the Android log.
package com.google.firebase.crashlytics

import android.util.Log

object FirebaseCrashlytics {

    fun getInstance() = this

    fun log(message: String) {
        Log.i("FirebaseCrashlytics", message)
    }
}
