/*
 * Uses a bare search view as its whole layout and exposes it as searchView, which stays null until
 * the view is first created.
 */
package com.quadelix.movieseasyfinder.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment

class MainFragment : Fragment() {

    var searchView: SearchView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SearchView(inflater.context).also { searchView = it }
}
