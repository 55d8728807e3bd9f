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
    private var loading = false
    private var rating: String? = null
    private var paused = false

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        loading = true
        rating = request.contentRating
        answer()
    }

    private fun answer() {
        post {
            if (!loading || paused) return@post
            loading = false
            val size = adSize
            if (size == null || size == AdSize.INVALID) {
                listener?.onAdFailedToLoad(LoadAdError("Invalid ad size"))
            } else {
                text = "Ad (${rating ?: "MA"})"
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
        loading = false
        text = null
        background = null
    }
}
