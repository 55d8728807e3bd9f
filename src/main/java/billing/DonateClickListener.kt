/*
 * Buys the item at DonateDialog.DEFAULT_INDEX of the list the dialog's adapter shows, and does
 * nothing when the list is shorter; the dialog must be an AlertDialog holding recyclerView with a
 * DonateAdapter.
 */
package billing

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quadelix.movieseasyfinder.R
import com.quadelix.movieseasyfinder.donate.DonateDialog

class DonateClickListener(private val dialog: DonateDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        val alertDialog = dialog.dialog as AlertDialog
        val adapter = alertDialog.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as DonateAdapter
        adapter.items.getOrNull(DonateDialog.DEFAULT_INDEX)?.let(DonateCallback(alertDialog, dialog))
    }
}
