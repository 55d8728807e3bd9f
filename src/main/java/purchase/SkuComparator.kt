/*
 * Orders items by price in micros, cheapest first, with items that have no details last.
 */
package purchase

import billing.SkuItem

class SkuComparator : Comparator<SkuItem> {
    override fun compare(first: SkuItem, second: SkuItem): Int {
        return nullsLast<Long>().compare(first.skuDetails?.priceAmountMicros, second.skuDetails?.priceAmountMicros)
    }
}
