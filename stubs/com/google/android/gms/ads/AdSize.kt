// Stand-in for the Google Mobile Ads banner size: a width and a height in dp.
package com.google.android.gms.ads

data class AdSize(val width: Int, val height: Int) {

    companion object {
        @JvmField
        val INVALID = AdSize(0, 0)
    }
}
