/*
 * Builds a view binding for the reward dialog layout by hand. Inflation creates the root with no
 * parent, and each property looks up its view once, at construction.
 */
package com.elvaria.sssr2klass.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elvaria.sssr2klass.R

class DialogRewardBinding private constructor(val root: View) {
    val watchTextView = view<TextView>(R.id.watch_text_view)
    val watchButton = view<View>(R.id.watch_button)
    val progressBar = view<View>(R.id.progress_bar)
    val loadTextView = view<TextView>(R.id.load_text_view)
    val subBillingLayout = view<View>(R.id.sub_billing_layout)
    val subscribeTextView = view<TextView>(R.id.subscribe_text_view)
    val subscribeProceedButton = view<View>(R.id.subscribe_proceed_button)
    val inAppBillingLayout = view<View>(R.id.in_app_billing_layout)
    val inAppTextView = view<TextView>(R.id.in_app_text_view)
    val inAppProceedButton = view<View>(R.id.in_app_proceed_button)

    /**
     * The !! throws as soon as the layout lacks an id, so a missing view fails at inflation
     * instead of at first use.
     */
    private fun <T : View> view(id: Int): T = root.findViewById(id)!!

    companion object {
        /**
         * With a null parent, the root's layout_ attributes from XML give it no layout params.
         */
        fun inflate(inflater: LayoutInflater) = DialogRewardBinding(inflater.inflate(R.layout.dialog_reward, null))
    }
}
