/*
 * Orders SkuItems by their selected flag, so unselected items sort before selected ones.
 */
package com.quadelix.movieseasyfinder.donate

import billing.SkuItem

class BooleanFlagComparator : Comparator<SkuItem> {
	override fun compare(first: SkuItem, second: SkuItem): Int {
		return compareValues(first.selected, second.selected)
	}
}
