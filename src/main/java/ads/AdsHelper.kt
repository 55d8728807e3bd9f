/*
 * Starts the Mobile Ads SDK and, once it is ready, sets isInitialized and sends a local broadcast,
 * so callers can either check the flag or listen for it. It also turns a width in pixels into a
 * banner size in dp.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds

object AdsHelper {

    const val initializedAction = "ads.AdsHelper.INITIALIZED"

    var isInitialized = false

    fun initialize(context: Context) {
        MobileAds.initialize(context) {
            isInitialized = true
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(initializedAction))
        }
    }

    fun getAdaptiveAdSize(
        activity: Activity,
        rootView: View,
        windowManager: WindowManager,
        orientation: Int,
        fromRootView: Boolean,
    ): AdSize {
        val pixels = if (fromRootView) rootView.width else windowManager.defaultDisplay.width
        // Pixels over density give dp, truncated: 1080 at density 2.625 gives 411. Landscape then
        // gets height 32, and any other orientation gets 50.
        val width = (pixels / activity.resources.displayMetrics.density).toInt()
        if (width == 0) return AdSize.INVALID
        return AdSize(width, if (orientation == Configuration.ORIENTATION_LANDSCAPE) 32 else 50)
    }
}
