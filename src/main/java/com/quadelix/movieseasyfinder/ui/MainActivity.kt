/*
 * Hosts the app's navigation graph behind a toolbar and side drawer, and ties the donation billing
 * state to a single adaptive banner ad. onCreate must assign donateInAppPurchase before anything
 * else uses it. Its status callback then drives the banner: NO_ADS destroys it, and any other
 * status requests a consent update and builds one banner. That banner loads at once, or after the
 * ads-initialized local broadcast. bannerAdListener shows or hides the frame as loads finish and
 * rebuilds the banner when its size is invalid, while onPause, onResume and onDestroy forward the
 * lifecycle to the banner, billing and receiver.
 */
package com.quadelix.movieseasyfinder.ui

import ads.AdsHelper
import ads.ConsentUpdateListener
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import base.AdsInitReceiver
import base.BaseActivity
import base.DrawerDestinationListener
import billing.AdsStatus
import billing.SkuItem
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadelix.movieseasyfinder.R
import com.quadelix.movieseasyfinder.donate.DonateDialog
import com.quadelix.movieseasyfinder.ui.main.MainFragment
import databinding.ActivityMainBinding
import drawer.DrawerItemListener
import filters.FiltersController
import provider.BillingProvider
import purchase.InAppPurchase
import purchase.SkuComparator

class MainActivity :
    BaseActivity<ActivityMainBinding, MainViewModel>(),
    FiltersController.DrawerHost,
    DonateDialog.InteractionListener {

    companion object {

        const val NO_FLAGS = 0
    }

    /**
     * Assigned in onCreate and read by adsState, appName, skuList, progress, onPurchase and
     * onDestroy, so any of these used before onCreate throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var donateInAppPurchase: InAppPurchase
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navHostFragment: NavHostFragment

    /**
     * Stays null until the billing callback reports a status other than NO_ADS, and goes back to
     * null when NO_ADS arrives later; the listener may swap it for a rebuilt banner.
     */
    private var bannerAdView: AdView? = null
    /**
     * Kept only so onDestroy can unregister the receiver that was registered while ads were not
     * yet initialized.
     */
    private var adBroadcastReceiver: AdsInitReceiver? = null
    /**
     * Set true when a banner finishes loading and false after a non-size failure or a switch to
     * NO_ADS.
     */
    private var adVisible = false

    /**
     * One listener is shared by every banner, because loadBannerAd attaches it to whichever AdView
     * is current, including rebuilt ones.
     */
    private val bannerAdListener: AdListener = object : AdListener() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            // A failure can arrive after NO_ADS has already destroyed the banner and cleared the
            // field; in that case there is nothing to hide or rebuild.
            val adView = bannerAdView ?: return

            // Only a banner of the invalid size is rebuilt and retried. Any other failure hides the
            // frame for good until a new banner is created.
            if (adView.adSize == AdSize.INVALID) {
                // Replace the failed banner with a newly sized one
                val activity = this@MainActivity
                val adFrameLayout = binding.adFrameLayout
                val rootView = binding.root
                val orientation = activity.resources.configuration.orientation
                val windowManager = activity.windowManager

                adFrameLayout.visibility = View.GONE

                // Layout params, view id and ad unit are copied before destroy so the replacement
                // takes the same slot in the frame with the same id.
                val layoutParams = adView.layoutParams as FrameLayout.LayoutParams

                val id = adView.id
                val adUnitId = adView.adUnitId

                adView.destroy()
                adFrameLayout.removeView(adView)

                AdView(activity).apply {
                    // The size is computed again with false here, while the first banner used
                    // true. If the new banner's size is still invalid and fails, this branch runs
                    // again.
                    setAdSize(AdsHelper.getAdaptiveAdSize(activity, rootView, windowManager, orientation, false))
                    this.adUnitId = adUnitId
                    this.id = id
                    this.layoutParams = layoutParams
                }
                    .also(adFrameLayout::addView)
                    .also {
                        // loadBannerAd reads bannerAdView, so the field must point at the new
                        // banner before the call below.
                        this@MainActivity.bannerAdView = it
                    }

                loadBannerAd()
            } else {
                binding.adFrameLayout.visibility = View.GONE
                adVisible = false
            }
        }

        override fun onAdLoaded() {
            // On loginFragment the frame stays hidden even after a successful load, although
            // adVisible still becomes true.
            binding.adFrameLayout.visibility =
                if (navController.currentDestination?.id == R.id.loginFragment) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            adVisible = true
        }

        override fun onAdClosed() {
        }

        override fun onAdOpened() {
        }
    }

    override fun onNavigationDrawerClosed() {
        // Called through FiltersController.DrawerHost; it closes every open drawer, not only one
        // side.
        binding.drawerLayout.closeDrawers()
    }

    override fun onPurchase(skuDetails: SkuDetails) {
        // Starts the Play billing flow on this activity with the item picked in DonateDialog,
        // using the billing client owned by donateInAppPurchase; the returned BillingResult is
        // ignored.
        donateInAppPurchase
            .billingClient
            .launchBillingFlow(
                this,
                BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .build(),
            )
    }

    override fun onSupportNavigateUp(): Boolean =
        NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()

    fun loadBannerAd() {
        // Returns quietly when no banner exists, for example after NO_ADS or before the billing
        // status arrives.
        val adView = bannerAdView ?: return

        adView.setAdListener(bannerAdListener)

        val extras =
            Bundle().apply {
                // AdMob network extra that limits served ads to the G content rating.
                putString("max_ad_content_rating", "G")
            }

        try {
            // A throwing loadAd is logged to stderr and Crashlytics and not rethrown, so the frame
            // simply stays as it was.
            adView.loadAd(
                AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build(),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics
                .getInstance()
                .log("requestBannerAd adView.loadAd $e ${e.message}")
        }
    }

    override fun observeViewModel() {
    }

    override val adsState: AdsStatus get() = donateInAppPurchase.adsStatus

    /**
     * This takes the same lock as skuList. It yields null when no "donate_5" item exists or its
     * details are null. Play titles read "Title (App name)".
     */
    override val appName: String? get() =
        synchronized(donateInAppPurchase) {
            // Example: a title "Coffee (My App)" yields "My App". A title without parentheses
            // comes back whole, since substringAfter and substringBefore return the full string
            // when the delimiter is missing.
            donateInAppPurchase
                .skuList
                .values
                .find { skuItem -> skuItem.id == "donate_5" }
                ?.skuDetails?.title?.substringAfter("(")?.substringBefore(")")
        }

    override fun getRememberFiltersItem(): MenuItem =
        binding
            .navigationView
            .menu
            .findItem(R.id.menu_remember_filters)

    override val skuList: List<SkuItem> get() =
        synchronized(donateInAppPurchase) {
            // sortedWith builds a new list under the lock, so callers get a snapshot that later
            // changes to skuList do not affect.
            donateInAppPurchase
                .skuList
                .values
                .sortedWith(SkuComparator())
        }

    override val progress: Int get() = donateInAppPurchase.progress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)

        // The cast throws if the layout has no NavHostFragment with this id.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        // Only mainFragment counts as top level: it shows the drawer toggle, and every other
        // destination shows an Up arrow.
        val topLevelDestinationIds = setOf(R.id.mainFragment)

        appBarConfiguration =
            AppBarConfiguration.Builder(topLevelDestinationIds)
                .setOpenableLayout(binding.drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()

        NavigationUI.setupActionBarWithNavController(
            this@MainActivity,
            navController,
            appBarConfiguration,
        )

        val navigationView = binding.navigationView

        NavigationUI.setupWithNavController(
            navigationView,
            navController,
        )

        // The listener gets the same top-level set as the app bar, so both agree on which screens
        // count as top level.
        navController.addOnDestinationChangedListener(
            DrawerDestinationListener(
                topLevelDestinationIds,
                this@MainActivity,
            ),
        )

        // The callback receives the ads status reported by InAppPurchase and reacts to each
        // report.
        donateInAppPurchase =
            InAppPurchase(
                this@MainActivity,
                BillingProvider.get(this),
            ) { adsStatus ->
                if (adsStatus != AdsStatus.NO_ADS) {
                    // Request an update of the user's consent information
                    val activity = this@MainActivity
                    val consentRequestParameters = ConsentRequestParameters.Builder().build()
                    val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
                    // The failure callback is empty, so a failed consent update is ignored and
                    // banner setup below still runs.
                    consentInformation.requestConsentInfoUpdate(
                        activity,
                        consentRequestParameters,
                        ConsentUpdateListener(consentInformation, activity),
                        { },
                    )
                }

                // Reopen the donate dialog if it is currently shown
                if (navController.currentDestination?.id == R.id.donateDialog) {
                    // Popping and reopening the dialog redraws it so it reads the current item
                    // list and ads status.
                    navController.popBackStack()
                    navController.navigate(R.id.donateDialog, null, null)
                }

                // A new banner is built only while none exists, so repeated non-NO_ADS reports do
                // not stack several AdViews in the frame.
                if (adsStatus == AdsStatus.NO_ADS) {
                    binding.adFrameLayout.visibility = View.GONE
                    adVisible = false

                    bannerAdView
                        ?.also { adView ->
                            adView.destroy()
                            binding.adFrameLayout.removeView(adView)
                            bannerAdView = null
                        }
                } else if (bannerAdView == null) {
                    val adFrameLayout = binding.adFrameLayout
                    val rootView = binding.root
                    val orientation = resources.configuration.orientation
                    val windowManager = this@MainActivity.windowManager

                    AdView(this@MainActivity)
                        .apply {
                            this.setAdSize(
                                AdsHelper.getAdaptiveAdSize(
                                    this@MainActivity,
                                    rootView,
                                    windowManager,
                                    orientation,
                                    true,
                                ),
                            )
                            this.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                            this.id = R.id.adView
                            this.layoutParams =
                                FrameLayout
                                    .LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                    )
                        }
                        .also { adView ->
                            adFrameLayout.addView(adView)
                            bannerAdView = adView
                            // Load now if ads are initialized, otherwise wait for the broadcast
                            if (AdsHelper.isInitialized) {
                                // Ads are already initialized, so the banner loads at once;
                                // otherwise a receiver waits for the initialized broadcast.
                                loadBannerAd()
                            } else {
                                val broadcastReceiver = AdsInitReceiver(this@MainActivity)
                                val actions = arrayOf(AdsHelper.initializedAction)
                                try {
                                    val intentFilter = IntentFilter()

                                    actions
                                        .forEach { action ->
                                            intentFilter.addAction(action)
                                        }

                                    LocalBroadcastManager
                                        .getInstance(this@MainActivity)
                                        .registerReceiver(
                                            broadcastReceiver,
                                            intentFilter,
                                        )
                                } catch (ignored: Exception) {
                                }
                                // The receiver is stored even if registration threw, so onDestroy
                                // still tries to unregister it and swallows any error.
                                adBroadcastReceiver = broadcastReceiver
                            }
                        }
                }
            }

        // When the billing permission is not granted, the support entry in the drawer is hidden.
        if (ContextCompat
                .checkSelfPermission(
                    this@MainActivity,
                    "com.android.vending.BILLING",
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            binding
                .navigationView
                .menu
                .findItem(R.id.support)
                .isVisible = false
        }

        // This replaces the item listener installed by NavigationUI.setupWithNavController above,
        // so DrawerItemListener handles drawer clicks.
        binding.navigationView.setNavigationItemSelectedListener(
            DrawerItemListener(this@MainActivity),
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pressing Home or Up while MainFragment is the primary fragment clears the search view's
        // focus before the default handling runs.
        if (item.itemId == android.R.id.home) {
            navHostFragment
                .childFragmentManager
                .primaryNavigationFragment
                ?.also { fragment ->
                    if (fragment is MainFragment) {
                        fragment
                            .searchView
                            ?.also { searchView ->
                                searchView.clearFocus()
                            }
                    }
                }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // bannerAdView may be null here when ads were off, so only an existing banner is
        // destroyed.
        bannerAdView?.destroy()
        donateInAppPurchase.close()
        adBroadcastReceiver
            ?.also { receiver ->
                try {
                    LocalBroadcastManager.getInstance(this@MainActivity)
                        .unregisterReceiver(receiver)
                } catch (ignored: Exception) {
                }
            }
    }

    override fun onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it only
        // runs while the activity is in the foreground.
        bannerAdView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        bannerAdView?.resume()
    }
}
