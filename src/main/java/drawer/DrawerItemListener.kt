/*
 * Handles drawer menu taps: support navigates to the donation dialog and then tells the activity
 * the drawer closed, remember-filters flips its own check, and other items do nothing.
 */
package drawer

import android.view.MenuItem
import androidx.navigation.Navigation
import com.google.android.material.navigation.NavigationView
import com.quadelix.movieseasyfinder.R
import com.quadelix.movieseasyfinder.ui.MainActivity

/**
 * Returns false so that NavigationView leaves the check that this listener sets as it is.
 */
class DrawerItemListener(private val activity: MainActivity) : NavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.support -> {
                // navigate throws if donateDialog cannot be found from the current destination.
                Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.donateDialog)
                activity.onNavigationDrawerClosed()
            }
            R.id.menu_remember_filters -> item.isChecked = !item.isChecked
        }
        return false
    }
}
