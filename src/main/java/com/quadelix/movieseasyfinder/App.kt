/*
 * Starts the ads SDK as soon as the app process starts.
 */
package com.quadelix.movieseasyfinder

import ads.AdsHelper
import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AdsHelper.initialize(this)
    }
}
