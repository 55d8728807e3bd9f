/*
 * Shows donation items as checkable rows that are checked when the item is owned. setSkus replaces
 * the whole list, with null giving an empty list, and a tap on an unowned row passes that item to
 * the callback.
 */
package billing

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadelix.movieseasyfinder.R

class DonateAdapter(
    private val inflater: LayoutInflater,
    var noAds: Boolean,
    private val callback: (SkuItem) -> Unit,
) : RecyclerView.Adapter<DonateAdapter.Holder>() {

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    var items: List<SkuItem> = emptyList()
        private set

    fun setSkus(skus: List<SkuItem>?) {
        items = skus.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val details = item.skuDetails
        val text = inflater.context.getString(R.string.ph_2_spaced, details?.title, details?.price)
        // noAds drops the description. It is read only at bind time, so a change shows only after
        // the rows are redrawn.
        holder.view.text = if (noAds) text else "$text\n${details?.description}"
        holder.view.isChecked = item.selected
        // Owned rows ignore taps, so nothing already owned is bought again from here.
        holder.view.setOnClickListener { if (!item.selected) callback(item) }
    }
}
