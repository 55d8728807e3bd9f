/*
 * Binds the main layout: inflates it without a parent, requires a DrawerLayout root, and looks up
 * the toolbar, navigation view and ad frame once, so a missing view fails at inflate time.
 * @JvmStatic makes inflate a static method, as BaseActivity's reflection needs.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.quadelix.movieseasyfinder.R

class ActivityMainBinding private constructor(val root: DrawerLayout) {

    val drawerLayout: DrawerLayout = root
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)!!
    val navigationView: NavigationView = root.findViewById(R.id.navigationView)!!
    val adFrameLayout: FrameLayout = root.findViewById(R.id.adFrameLayout)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as DrawerLayout)
    }
}
