// Stand-in for the Google Mobile Ads banner: a loaded one reads "Ad" and the highest content rating
// that the request allows. A paused banner answers a load once resumed.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.widget.TextView

class AdView(context: Context) : TextView(context) {

    var adSize: AdSize? = null
        private set
    var adUnitId: String? = null
    private var listener: AdListener? = null
    private var request: AdRequest? = null
    private var paused = false

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    /**
     * Fetches nothing and never checks adUnitId, unlike the real banner, which requests an ad for
     * its unit id over the network.
     */
    fun loadAd(request: AdRequest) {
        this.request = request
        answer()
    }

    private fun answer() {
        post {
            val request = request
            if (request == null || paused) return@post
            this.request = null
            val size = adSize
            if (size == null || size == AdSize.INVALID) {
                listener?.onAdFailedToLoad(LoadAdError("Invalid ad size"))
            } else {
                text = "Ad (${request.contentRating ?: "MA"})"
                setBackgroundColor(Color.LTGRAY)
                height = (size.height * resources.displayMetrics.density).toInt()
                listener?.onAdLoaded()
            }
        }
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        answer()
    }

    fun destroy() {
        request = null
        text = null
        background = null
    }
}
