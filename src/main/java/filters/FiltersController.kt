/*
 * Only declares what a drawer host must offer; it holds no state.
 */
package filters

import android.view.MenuItem

class FiltersController {

    interface DrawerHost {
        fun getRememberFiltersItem(): MenuItem
        fun onNavigationDrawerClosed()
    }
}
