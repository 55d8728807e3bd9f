package billing

import com.android.billingclient.api.SkuDetails

/**
 * An item on sale; selected when the user owns it.
 */
data class SkuItem(
    val id: String,
    val skuDetails: SkuDetails?,
    val selected: Boolean,
)
