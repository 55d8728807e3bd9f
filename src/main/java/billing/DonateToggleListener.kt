/*
 * On every check change, has the dialog refresh its donation views with this binding and adapter;
 * the new checked value itself is not passed on.
 */
package billing

import android.widget.CompoundButton
import com.quadelix.movieseasyfinder.donate.DonateDialog
import databinding.DonateDialogBinding

class DonateToggleListener(
    private val dialog: DonateDialog,
    private val binding: DonateDialogBinding,
    private val adapter: DonateAdapter,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        dialog.refreshDonationState(binding, adapter)
    }
}
