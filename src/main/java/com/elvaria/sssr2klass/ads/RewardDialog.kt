/*
 * Shows a dialog offering three ways around ads: watching a rewarded ad through AdsManager, or
 * buying a subscription or one-time product through BillingManager. The two SkuDetails arrive as
 * JSON strings in the arguments built by newInstance. They are rebuilt in onViewCreated and
 * written back as JSON in onSaveInstanceState, so a recreated dialog restores them. The view
 * binding is created in onCreateDialog, returned again from onCreateView and released in
 * onDestroyView.
 */
package com.elvaria.sssr2klass.ads

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.SkuDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.elvaria.sssr2klass.R
import com.elvaria.sssr2klass.billing.BillingManager
import com.elvaria.sssr2klass.databinding.DialogRewardBinding
import com.elvaria.sssr2klass.utils.Result
import com.elvaria.sssr2klass.utils.observeOnce
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.time.Duration.Companion.hours

@AndroidEntryPoint(DialogFragment::class)
class RewardDialog : Hilt_RewardDialog() {

    /**
     * Non-null from onCreateDialog until onDestroyView; the binding getter throws
     * IllegalStateException outside that window.
     */
    private var _binding: DialogRewardBinding? = null
    private val binding
        get() = checkNotNull(_binding)

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var billingManager: BillingManager

    /**
     * Each stays null when its JSON string is absent, and a null value hides the matching purchase
     * layout.
     */
    private var subSkuDetails: SkuDetails? = null
    private var inAppSkuDetails: SkuDetails? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return checkNotNull(activity) { "Activity cannot be null" }.let {
            // The binding is inflated here rather than in onCreateView so the same root can become
            // the alert dialog's content view.
            _binding = DialogRewardBinding.inflate(it.layoutInflater)
            MaterialAlertDialogBuilder(it).run {
                setView(binding.root)
                create()
            }
        }
    }

    /**
     * Returns the root already given to the dialog; this relies on onCreateDialog having set
     * _binding first, otherwise the getter throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state takes precedence; otherwise fall back to the initial arguments
        (savedInstanceState ?: arguments)?.let {
            // SkuDetails(json) throws JSONException if the stored string is not valid JSON.
            it.getString(ARG_SUB_SKUDETAILS)?.run {
                subSkuDetails = SkuDetails(this)
            }
            it.getString(ARG_INAPP_SKUDETAILS)?.run {
                inAppSkuDetails = SkuDetails(this)
            }
        }

        binding.run {
            watchTextView.text = rewardPrompt

            watchButton.setOnClickListener {
                watchButton.isEnabled = false
                progressBar.visibility = View.VISIBLE
                loadTextView.apply {
                    text = getString(R.string.text_loading_reward)
                    visibility = View.VISIBLE
                }

                // The observer is tied to the view lifecycle and registered before loadRewardedAd
                // is called; only Success and Error are handled, and any other result leaves the
                // loading state as it is.
                adsManager.rewardedAdLoadResult.observeOnce(viewLifecycleOwner) {
                    when (it) {
                        is Result.Success -> {
                            adsManager.showRewardedAd()
                            this@RewardDialog.dismiss()
                        }
                        is Result.Error -> {
                            watchButton.isEnabled = true
                            progressBar.visibility = View.GONE
                            loadTextView.text = it.message
                            // On failure the button is usable again, the message replaces the
                            // loading text, and the stored result in adsManager is cleared.
                            adsManager.clearRewardedAdLoadResult()
                        }
                        else -> {
                        }
                    }
                }
                adsManager.loadRewardedAd()
            }

            subSkuDetails?.let {
                subscribeTextView.text = getString(R.string.prompt_remove_ads_subscription, it.price)
                // The listener's own parameter is ignored, so it inside refers to the SkuDetails
                // being bought.
                subscribeProceedButton.setOnClickListener { _ ->
                    billingManager.launchBillingFlow(it)
                    this@RewardDialog.dismiss()
                }
            } ?: run {
                subBillingLayout.visibility = View.GONE
            }

            inAppSkuDetails?.let {
                inAppTextView.text = getString(R.string.prompt_remove_ads_forever, it.price)
                inAppProceedButton.setOnClickListener { _ ->
                    billingManager.launchBillingFlow(it)
                    this@RewardDialog.dismiss()
                }
            } ?: run {
                inAppBillingLayout.visibility = View.GONE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        subSkuDetails?.let {
            // Only the raw JSON is saved, which is the same form onViewCreated reads from either
            // the saved state or the arguments.
            outState.putString(ARG_SUB_SKUDETAILS, it.originalJson)
        }
        inAppSkuDetails?.let {
            outState.putString(ARG_INAPP_SKUDETAILS, it.originalJson)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Builds the reward text from a duration fixed at two hours: inWholeDays is 0 and inWholeHours
     * is 2, so resId becomes value_hours and value becomes 2.
     */
    private val rewardPrompt: String
        get() {
            val resId: Int
            val remainingDuration = 2.hours
            with(remainingDuration) {
                when {
                    inWholeDays >= 1L -> {
                        inWholeDays.also {
                            // Picks the day word by the remainder modulo 20, e.g. 21 days gives 1
                            // and value_day, 22 gives 2 and value_days, 12 gives 12 and
                            // value_daysx.
                            resId = when (it % 20) {
                                1L -> R.string.value_day
                                in 2L..4L -> R.string.value_days
                                else -> R.string.value_daysx
                            }
                        }
                    }
                    inWholeHours >= 1L -> {
                        inWholeHours.also {
                            resId = if (it == 1L) R.string.value_hour else R.string.value_hours
                        }
                    }
                    inWholeMinutes >= 1L -> {
                        inWholeMinutes.also {
                            resId = R.string.value_minutes
                        }
                    }
                    else -> {
                        inWholeSeconds.also {
                            resId = R.string.value_seconds
                        }
                    }
                }
            }
            // Uses the same unit order as above so the number always matches the unit chosen for
            // resId.
            val value = remainingDuration.run {
                when {
                    inWholeDays >= 1L -> inWholeDays
                    inWholeHours >= 1L -> inWholeHours
                    inWholeMinutes >= 1L -> inWholeMinutes
                    else -> inWholeSeconds
                }
            }
            return getString(
                R.string.prompt_remove_ads_reward,
                value,
                getString(resId)
            )
        }

    companion object {
        const val TAG = "RewardDialog"

        private const val ARG_SUB_SKUDETAILS = "sub_skudetails"
        private const val ARG_INAPP_SKUDETAILS = "inapp_skudetails"

        /**
         * Either JSON string may be null; a null one is left out of the bundle, and the dialog
         * then hides that purchase option.
         */
        fun newInstance(jsonSubSkuDetails: String?, jsonInAppSkuDetails: String?) = RewardDialog().apply {
            arguments = bundleOf().apply {
                jsonSubSkuDetails?.run {
                    putString(ARG_SUB_SKUDETAILS, this)
                }
                jsonInAppSkuDetails?.run {
                    putString(ARG_INAPP_SKUDETAILS, this)
                }
            }
        }
    }
}
