/*
 * On every destination change, unlocks the drawer for top-level destinations and locks it closed
 * everywhere else; the drawer is looked up by id each time, so an activity without one is left
 * alone.
 */
package base

import android.app.Activity
import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.quadelix.movieseasyfinder.R

class DrawerDestinationListener(
    private val topLevelIds: Set<Int>,
    private val activity: Activity,
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val open = destination.id in topLevelIds
        activity.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
            if (open) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
        )
    }
}
