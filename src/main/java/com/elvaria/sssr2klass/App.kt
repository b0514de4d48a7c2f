/*
 * Declares the Hilt application and its activity, which shows the reward dialog with no offers on
 * first creation only.
 */
package com.elvaria.sssr2klass

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elvaria.sssr2klass.ads.RewardDialog
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App()

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the dialog itself, so showing it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            RewardDialog.newInstance(null, null).show(supportFragmentManager, RewardDialog.TAG)
        }
    }
}
