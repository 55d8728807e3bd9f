/*
 * Launches the main activity under Robolectric with the billing permission granted, then prints
 * the title, search field, drawer items and banner state, asserting nothing.
 */
package com.quadelix.movieseasyfinder

import com.quadelix.movieseasyfinder.ui.MainActivity
import com.quadelix.movieseasyfinder.ui.main.MainFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the queued main-thread work, such as the posted ads and consent callbacks, before
        // anything is read.
        shadowOf(activity.mainLooper).idle()
        // MainFragment is the primary fragment of the nav host, which is itself the activity's
        // primary navigation fragment.
        val main = activity.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment as MainFragment
        println("Title: ${activity.binding.toolbar.title}")
        println("Search field shown: ${main.searchView?.isShown}")
        val menu = activity.binding.navigationView.menu
        for (item in (0 until menu.size()).map(menu::getItem)) {
            println("Drawer item: ${item.title} (visible ${item.isVisible}, checked ${item.isChecked})")
        }
        println("Banner shown: ${activity.binding.adFrameLayout.isShown}")
    }
}
