// Stand-in for the Google Mobile Ads load error.
package com.google.android.gms.ads

class LoadAdError(val message: String)
