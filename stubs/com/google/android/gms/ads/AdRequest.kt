// Stand-in for the Google Mobile Ads request: it carries the highest content rating asked for.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(val contentRating: String?) {

    class Builder {
        private var contentRating: String? = null

        fun addNetworkExtrasBundle(adapter: Class<*>, extras: Bundle) =
            apply { contentRating = extras.getString("max_ad_content_rating") }

        fun build() = AdRequest(contentRating)
    }
}
