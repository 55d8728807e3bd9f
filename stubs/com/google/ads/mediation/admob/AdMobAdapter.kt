// Stand-in for the AdMob network adapter, which names a request's AdMob extras.
package com.google.ads.mediation.admob

class AdMobAdapter
