/*
 * Robolectric tests of the main activity with the stubbed ads and consent SDKs and the real
 * billing client. The tests feed store answers straight into InAppPurchase's listeners and idle
 * the main looper after each step, so posted callbacks, navigation and status updates have run
 * before anything is asserted.
 */
package com.quadelix.movieseasyfinder.ui

import ads.AdsHelper
import android.os.Looper
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.GravityCompat.START
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import billing.AdsStatus.HAS_ADS
import billing.AdsStatus.NO_ADS
import billing.DonateAdapter
import com.android.billingclient.api.*
import com.google.android.gms.ads.*
import com.google.android.ump.*
import com.quadelix.movieseasyfinder.R
import com.quadelix.movieseasyfinder.donate.DonateDialog
import com.quadelix.movieseasyfinder.ui.main.MainFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import purchase.InAppPurchase

/**
 * Runs every due main-looper task, including tasks that those tasks post.
 */
private fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Grants the billing permission before setup when asked, since the support item depends on it,
 * then idles so the posted ads init and consent update have finished.
 */
private fun start(grant: Boolean = true) = Robolectric.buildActivity(MainActivity::class.java).also {
    if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING")
}.setup().also { idle() }

/**
 * Reads the private donateInAppPurchase field, so renaming that field breaks every test that feeds
 * store answers.
 */
private val MainActivity.billing get() = MainActivity::class.java.getDeclaredField("donateInAppPurchase")
    .apply { isAccessible = true }.get(this) as InAppPurchase
private val MainActivity.place get() = Navigation.findNavController(this, R.id.nav_host_fragment).currentDestination?.id
/**
 * null once the activity has removed the banner from the frame; any other first child makes the
 * cast fail.
 */
private val MainActivity.banner get() = binding.adFrameLayout.getChildAt(0) as AdView?
private val MainActivity.menu get() = binding.navigationView.menu
/**
 * The donation dialog is a child of the nav host; single() fails unless exactly one is shown.
 */
private val MainActivity.dialog get() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
    .fragments.filterIsInstance<DonateDialog>().single()

private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
/**
 * A purchaseState of 0 counts as purchased, and with no acknowledged flag own() also asks to
 * acknowledge it.
 */
private fun bought(id: String) = mutableListOf(Purchase("""{"productId":"$id","purchaseState":0}""", ""))
/**
 * Prices go straight into micros, so only their order matters: donate_monthly 1, donate_2 2,
 * donate_5 5.
 */
private fun sku(id: String, type: String, dollars: Int) = SkuDetails(
    """{"productId":"$id","type":"$type","price_amount_micros":$dollars,"title":"$id (Movie finder)"}""",
)

/** The store's answers: three items, of which the user owns [owned]. */
private fun MainActivity.answer(vararg owned: String) = billing.run {
    onSkuDetailsResponse(ok, mutableListOf(sku("donate_5", "inapp", 5), sku("donate_2", "inapp", 2)))
    onSkuDetailsResponse(ok, mutableListOf(sku("donate_monthly", "subs", 1)))
    onQueryPurchasesResponse(ok, owned.flatMap(::bought).toMutableList())
    // This second purchase answer lets purchaseQueries reach skuIds.size, so InAppPurchase reports
    // the ads status.
    onQueryPurchasesResponse(ok, mutableListOf())
}

private fun MainActivity.openDialog(): DonateDialog {
    menu.performIdentifierAction(R.id.support, 0)
    idle()
    return dialog
}

private fun DonateDialog.text(id: Int) = requireDialog().findViewById<TextView>(id)!!
private val DonateDialog.list get() = requireDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
private val DonateDialog.ids get() = (list.adapter as DonateAdapter).items.map { it.id }

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheScreenAndSupportOnlyWithBillingPermission() {
        val activity = start(grant = false).get()
        assertEquals("Movie finder", activity.binding.toolbar.title)
        // Hidden without the billing permission; once it is granted, the item shows.
        assertFalse(activity.menu.findItem(R.id.support).isVisible)
        assertTrue(start().get().menu.findItem(R.id.support).isVisible)
    }

    @Test
    fun drawerTogglesRememberFiltersAndOpensSupportLockedAndLoadingWithoutDetails() {
        val activity = start().get()
        // Each tap goes through DrawerItemListener, which flips the item's check.
        activity.menu.performIdentifierAction(R.id.menu_remember_filters, 0)
        assertTrue(activity.getRememberFiltersItem().isChecked)
        activity.menu.performIdentifierAction(R.id.menu_remember_filters, 0)
        assertFalse(activity.getRememberFiltersItem().isChecked)
        // Before any store answer, the dialog lists nothing and a loading toast shows.
        assertEquals(emptyList<String>(), activity.openDialog().ids)
        assertEquals(activity.getString(R.string.purchase_info_loading_text), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.donateDialog, activity.place)
        // donateDialog is not top-level, so DrawerDestinationListener locks the drawer closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.binding.drawerLayout.getDrawerLockMode(START))
    }

    @Test
    fun upClearsSearchFocusAndOpensTheDrawer() {
        val activity = start().get()
        val searchView = (activity.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment as MainFragment).searchView!!
        searchView.isIconified = false
        assertTrue(searchView.hasFocus())
        activity.binding.toolbar.run { (0 until childCount).map(::getChildAt) }.first { it is ImageButton }.performClick()
        assertFalse(searchView.hasFocus())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.binding.drawerLayout.computeScroll() // Robolectric draws no frame to run the slide.
        idle()
        assertTrue(activity.binding.drawerLayout.isDrawerOpen(START))
    }

    @Test
    fun bannerWaitsForAdsThenLoadsAtTheWindowWidthAndConsentIsAsked() {
        // AdsHelper is a process-wide object, so an earlier test may have left the flag true;
        // clearing it makes the banner wait for the init broadcast.
        AdsHelper.isInitialized = false
        val activity = start().get()
        assertEquals(VISIBLE, activity.binding.adFrameLayout.visibility)
        // The stub banner echoes its request's content rating, so the activity asks for G.
        assertEquals("Ad (G)", activity.banner!!.text)
        assertNotEquals(AdSize.INVALID, activity.banner!!.adSize)
        val consent = UserMessagingPlatform.getConsentInformation(activity).consentStatus
        // The stub update always records NOT_REQUIRED.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consent)
    }

    @Test
    fun pauseResumeAndDestroyReachTheBannerAndBilling() {
        val controller = start()
        val activity = controller.get()
        val frame = activity.binding.adFrameLayout
        val banner = activity.banner!!
        // Pausing reaches the banner, so the stub holds the next load until resume.
        controller.pause()
        frame.visibility = GONE
        activity.loadBannerAd()
        idle()
        assertEquals(GONE, frame.visibility)
        controller.resume()
        idle()
        // Resuming lets the held load succeed, which shows the frame again.
        assertEquals(VISIBLE, frame.visibility)
        val client = activity.billing.billingClient
        controller.pause().stop().destroy()
        // The stub's destroy clears the text, which TextView reads back as empty.
        assertEquals("", banner.text.toString())
        // Destroy must reach InAppPurchase.close, which ends the connection.
        assertEquals(BillingClient.ConnectionState.CLOSED, client.connectionState)
    }

    @Test
    fun storeAnswersFillTheItemsAndTurnAdsOff() {
        val activity = start().get()
        assertEquals(HAS_ADS, activity.adsState)
        activity.answer("donate_5")
        // Cheapest first, by price micros 1, 2 and 5.
        assertEquals(listOf("donate_monthly", "donate_2", "donate_5"), activity.skuList.map { it.id })
        assertEquals(listOf(false, false, true), activity.skuList.map { it.selected })
        // progress counts owned items, here only donate_5, and 1 turns the ads off.
        assertEquals(1, activity.progress)
        assertEquals(NO_ADS, activity.adsState)
        assertNull(activity.banner)
        assertEquals("Movie finder", activity.appName)
    }

    @Test
    fun dialogListsUnownedFirstByPriceAndSwitchesToSubscriptions() {
        val activity = start().get()
        activity.answer("donate_2", "donate_monthly")
        val dialog = activity.openDialog()
        assertEquals(activity.getString(R.string.donate_text), dialog.text(android.R.id.message).text)
        // Only in-app items are listed, with the unowned donate_5 before the owned donate_2 even
        // though it costs more.
        assertEquals(listOf("donate_5", "donate_2"), dialog.ids)
        assertEquals(activity.getString(R.string.donation_dlg_no_ads_text), dialog.text(R.id.adsText).text)
        val bar = dialog.requireDialog().findViewById<ProgressBar>(R.id.progressBar)!!
        // progress 2 matches the two owned items.
        assertEquals(listOf(11, 2), listOf(bar.max, bar.progress))
        dialog.text(R.id.subscriptionSwitch).performClick()
        assertEquals(listOf("donate_monthly"), dialog.ids)
    }

    @Test
    fun tappingAnItemOrDonateWithAdsOnBuysNothingWithoutTheStore() {
        val activity = start().get()
        activity.answer()
        val dialog = activity.openDialog()
        // Nothing is owned, so both in-app items are listed by price, 2 before 5.
        assertEquals(listOf("donate_2", "donate_5"), dialog.ids)
        assertEquals("Any donation turns the ads off in Movie finder", dialog.text(R.id.adsText).text)
        assertFalse(dialog.text(R.id.subscriptionSwitch).isShown)
        // Tapping the unowned first row hands it to the purchase path and dismisses the dialog;
        // with no store, nothing is bought.
        dialog.list.getChildAt(0).performClick()
        idle()
        assertEquals(R.id.mainFragment, activity.place)
        activity.openDialog().text(R.id.donateButton).performClick()
        idle()
        assertEquals(R.id.mainFragment, activity.place)
        assertEquals(HAS_ADS, activity.adsState)
    }

    @Test
    fun purchaseReopensTheDialogAndRemovesTheBannerUntilUnpaidAgain() {
        val activity = start().get()
        activity.answer()
        val dialog = activity.openDialog()
        // A purchase update reports at once, without waiting for purchase queries.
        activity.billing.onPurchasesUpdated(ok, bought("donate_5"))
        idle()
        // The status change replaces the open dialog with a new one.
        assertNotSame(dialog, activity.dialog)
        assertEquals(activity.getString(R.string.donation_dlg_no_ads_text), activity.dialog.text(R.id.adsText).text)
        assertEquals(GONE, activity.binding.adFrameLayout.visibility)
        assertNull(activity.banner)
        // A disconnect reports HAS_ADS whatever is owned, so the banner returns.
        activity.billing.onBillingServiceDisconnected()
        idle()
        assertEquals(HAS_ADS, activity.adsState)
        assertEquals("Ad (G)", activity.banner!!.text)
    }
}
