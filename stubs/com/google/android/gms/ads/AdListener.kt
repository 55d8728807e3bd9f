// Stand-in for the Google Mobile Ads banner listener.
package com.google.android.gms.ads

abstract class AdListener {

    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}

    open fun onAdOpened() {}

    open fun onAdClosed() {}
}
