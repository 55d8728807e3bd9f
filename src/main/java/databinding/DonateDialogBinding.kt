/*
 * Binds the donation dialog layout, looking up the list, subscription switch, donate button and
 * progress bar once; each must exist or construction fails. inflate passes parent and attach
 * straight to LayoutInflater.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadelix.movieseasyfinder.R

class DonateDialogBinding private constructor(val root: View) {

    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)!!
    val subscriptionSwitch: SwitchCompat = root.findViewById(R.id.subscriptionSwitch)!!
    val donateButton: Button = root.findViewById(R.id.donateButton)!!
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)!!

    fun setAdsText(text: String?) {
        // The ads text view is looked up on each call rather than kept.
        root.findViewById<TextView>(R.id.adsText)!!.text = text
    }

    fun setToggleVisible(visible: Boolean) {
        // GONE, so a hidden switch takes no space.
        subscriptionSwitch.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DonateDialogBinding(inflater.inflate(R.layout.donate_dialog, parent, attach))
    }
}
