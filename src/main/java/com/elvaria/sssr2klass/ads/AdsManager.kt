/*
 * Loads one rewarded ad for the activity and publishes the outcome as LiveData, which is null
 * while nothing is pending and otherwise Success or Error. Callers load, observe the result, then
 * show it, and showing consumes the ad.
 */
package com.elvaria.sssr2klass.ads

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.elvaria.sssr2klass.R
import com.elvaria.sssr2klass.stubs.RewardedAd
import com.elvaria.sssr2klass.utils.Result
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

@ActivityScoped
class AdsManager @Inject constructor(private val activity: Activity) {

    val rewardedAdLoadResult = MutableLiveData<Result<RewardedAd>?>()

    fun loadRewardedAd() {
        RewardedAd.load(activity, activity.getString(R.string.rewarded_ad_unit_id)) { ad, error ->
            rewardedAdLoadResult.value = ad?.let { Result.Success(it) } ?: Result.Error(error.orEmpty())
        }
    }

    /**
     * With no loaded ad it shows nothing but still resets to null, so an Error is cleared too.
     */
    fun showRewardedAd() {
        (rewardedAdLoadResult.value as? Result.Success)?.data?.show(activity)
        clearRewardedAdLoadResult()
    }

    fun clearRewardedAdLoadResult() {
        rewardedAdLoadResult.value = null
    }
}
