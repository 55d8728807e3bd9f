/*
 * Loads the activity's banner on every broadcast this receiver is registered for.
 */
package base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quadelix.movieseasyfinder.ui.MainActivity

class AdsInitReceiver(private val activity: MainActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        activity.loadBannerAd()
    }
}
