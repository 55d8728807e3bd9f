/*
 * A view model with no state or behaviour of its own.
 */
package com.quadelix.movieseasyfinder.ui

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel()
