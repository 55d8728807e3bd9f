/*
 * Connects to Play Billing when built and, once setup succeeds, asks for item details and owned
 * purchases of each product type. Each answer merges into skuList, keeping what the other kind of
 * answer already set. Owned purchases are acknowledged if needed and become an ads status sent to
 * onStatus on the UI thread.
 */
package purchase

import android.app.Activity
import billing.AdsStatus
import billing.SkuItem
import com.android.billingclient.api.*
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType

/** Owning any item turns the ads off, while billing is available. skuList changes only under lock. */
class InAppPurchase(
    private val activity: Activity,
    builder: BillingClient.Builder,
    private val onStatus: (AdsStatus) -> Unit,
) : BillingClientStateListener, SkuDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {

    /**
     * Its size, 2, is how many purchase answers must arrive before the first report.
     */
    private val skuIds = mapOf(
        SkuType.INAPP to listOf("donate_2", "donate_5", "donate_10"),
        SkuType.SUBS to listOf("donate_monthly"),
    )
    /**
     * Never reset; only the answer that makes it equal skuIds.size triggers report.
     */
    private var purchaseQueries = 0

    val billingClient: BillingClient = builder.setListener(this).build()
    val skuList = HashMap<String, SkuItem>()
    /**
     * For example, owning donate_2 and donate_monthly gives 2.
     */
    val progress get() = synchronized(this) { skuList.values.count { it.selected } }
    var adsStatus = AdsStatus.HAS_ADS
        private set

    init {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingResponseCode.OK) return report(false)
        for ((type, ids) in skuIds) {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(type).build(), this)
            billingClient.queryPurchasesAsync(type, this)
        }
    }

    override fun onBillingServiceDisconnected() = report(false)

    override fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?) {
        synchronized(this) {
            // Keeps an owned flag that a purchase answer may have set first; null details change
            // nothing.
            details?.forEach { skuList[it.sku] = SkuItem(it.sku, it, skuList[it.sku]?.selected == true) }
        }
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>) {
        own(purchases)
        if (++purchaseQueries == skuIds.size) report()
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode != BillingResponseCode.OK || purchases == null) return
        own(purchases)
        report()
    }

    private fun own(purchases: List<Purchase>) {
        // Pending purchases are skipped, so they neither count nor get acknowledged.
        for (purchase in purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            synchronized(this) {
                // Keeps details that may already be known while marking the item owned.
                purchase.skus.forEach { skuList[it] = SkuItem(it, skuList[it]?.skuDetails, true) }
            }
            if (!purchase.isAcknowledged) {
                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
                ) { }
            }
        }
    }

    private fun report(connected: Boolean = true) {
        // For example, connected with progress 1 gives NO_ADS, while a disconnect gives HAS_ADS
        // whatever is owned.
        adsStatus = if (connected && progress > 0) AdsStatus.NO_ADS else AdsStatus.HAS_ADS
        activity.runOnUiThread { onStatus(adsStatus) }
    }

    fun close() = billingClient.endConnection()
}
