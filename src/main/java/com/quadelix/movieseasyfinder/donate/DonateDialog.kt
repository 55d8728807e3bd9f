/*
 * Shows a donation alert dialog whose list, switch, ads text and progress bar are filled from the
 * hosting context, which must implement InteractionListener. onAttach stores that host.
 * onCreateDialog builds the dialog, wires the adapter and listeners to it, and then calls
 * refreshDonationState once. refreshDonationState reads the host's SKUs and ads state afresh on
 * each call.
 */
package com.quadelix.movieseasyfinder.donate

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.quadelix.movieseasyfinder.R
import databinding.DonateDialogBinding
import billing.AdsStatus
import billing.DonateAdapter
import billing.DonateCallback
import billing.DonateClickListener
import billing.DonateToggleListener
import billing.SkuItem
import utils.EmptyRunnable
import utils.ToastRunnable

/*alert dialog */
class DonateDialog : DialogFragment() {
	
	/**
	 * Set in onAttach and never cleared here; later reads still use safe calls.
	 */
	private var listener: InteractionListener? = null
	
	interface InteractionListener {
		val skuList: List<SkuItem>
		val progress: Int
		val adsState: AdsStatus?
		val appName: String?
		fun onPurchase(skuDetails: SkuDetails)
	}
	
	// life cycle methods
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// A host without the interface fails attachment with an exception instead of leaving the
		// dialog without data.
		if (context is InteractionListener) {
			listener = context
		} else {
			throw Exception("InteractionListener implementation is needed")
		}
	}
	
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val binding = DonateDialogBinding.inflate(layoutInflater, null, false)
		val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
		builder.setMessage(R.string.donate_text).setView(binding.root).setIcon(R.drawable.charity).setPositiveButton(null, null)
		val alertDialog: AlertDialog = builder.create()
		
		// The no-ads flag given here is assigned again in refreshDonationState.
		val donateAdapter = DonateAdapter(layoutInflater, listener?.adsState == AdsStatus.NO_ADS, DonateCallback(alertDialog, this))
		binding.recyclerView.setAdapter(donateAdapter)
		binding.subscriptionSwitch.setOnCheckedChangeListener(DonateToggleListener(this, binding, donateAdapter))
		binding.donateButton.setOnClickListener(DonateClickListener(this))
		refreshDonationState(binding, donateAdapter)
		
		return alertDialog
	}
	
	fun refreshDonationState(binding: DonateDialogBinding, donateAdapter: DonateAdapter) {
		// ads state
		donateAdapter.noAds = listener?.adsState == AdsStatus.NO_ADS
		
		// sku info
		val skuList = listener?.skuList
		// With the switch on, only subscription SKUs remain, otherwise only in-app ones. Items
		// without details match neither and drop out. Sorting puts unselected items first.
		val skuItems = skuList?.filter {
			if (binding.subscriptionSwitch.isChecked) {
				it.skuDetails?.type == BillingClient.SkuType.SUBS
			} else {
				it.skuDetails?.type == BillingClient.SkuType.INAPP
			}
		}?.sortedWith(BooleanFlagComparator())

		// toggle
		var hasSub = false
		// The toggle shows when any selected item in the full, unfiltered list is a subscription,
		// whatever the switch state is.
		if (skuList?.isNotEmpty() == true) {
			for (item in skuList) {
				if (item.selected) {
					if (item.skuDetails?.type == BillingClient.SkuType.SUBS) {
						hasSub = true
						break
					}
				}
			}
		}
		binding.setToggleVisible(hasSub)
		
		// ads info text
		binding.setAdsText(when(listener?.adsState) {
			AdsStatus.NO_ADS -> getString(R.string.donation_dlg_no_ads_text)
			null -> null
			else -> requireActivity().getString(R.string.ph_2_spaced, getString(R.string.donation_dlg_has_ads_text),
					listener?.appName?: "")
		})
		
		// list
		if (skuItems?.isNotEmpty() == true  // show dialog content only if every detail is available
				&& !skuItems.any { item -> item.skuDetails == null }) {
			Handler(Looper.getMainLooper()).post(EmptyRunnable())
			donateAdapter.setSkus(skuItems)
			
			// progressbar
			listener?.apply {
				// Progress is drawn out of 11; for example, a host progress of 5 fills five of
				// eleven steps.
				binding.progressBar.setMax(11)
				binding.progressBar.setProgress(progress)
			}
		} else {
			// Missing or incomplete details clear the list and post a long loading toast on the
			// main looper.
			donateAdapter.setSkus(null)
			val context = requireContext()
			Handler(Looper.getMainLooper()).post(ToastRunnable(context,
					context.getString(R.string.purchase_info_loading_text),
					Toast.LENGTH_LONG))
		}
	}
	
	companion object {
		const val DEFAULT_INDEX = 0
	}
}
