/*
 * Asks the dialog's activity, which must implement DonateDialog.InteractionListener, to buy the
 * item, skipping items without details, then always dismisses the dialog.
 */
package billing

import androidx.appcompat.app.AlertDialog
import com.quadelix.movieseasyfinder.donate.DonateDialog

class DonateCallback(
    private val alertDialog: AlertDialog,
    private val dialog: DonateDialog,
) : (SkuItem) -> Unit {

    override fun invoke(item: SkuItem) {
        item.skuDetails?.let { (dialog.requireActivity() as DonateDialog.InteractionListener).onPurchase(it) }
        alertDialog.dismiss()
    }
}
