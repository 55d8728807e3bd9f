/*
 * Gives an unbuilt billing client builder with pending purchases enabled.
 */
package provider

import android.content.Context
import com.android.billingclient.api.BillingClient

object BillingProvider {

    fun get(context: Context): BillingClient.Builder =
        BillingClient.newBuilder(context).enablePendingPurchases()
}
