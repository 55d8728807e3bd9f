/*
 * Holds the user's saved search settings as one immutable value: filter choices kept as string
 * sets or list indices, flags for remembering filters and excluding the watchlist, and a cookie
 * string.
 */
package com.quadelix.movieseasyfinder.data.models

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Preferences (
    val rememberFilters: Boolean = false, // Whether the filter options should be remembered
    val excludeWatchList: Boolean = false, // Whether to exclude movies from the watchlist
    val selectedGenresValues: Set<String> = setOf(), // A set of the selected genres to search for
    val selectedTypesValues: Set<String> = setOf(), // A set of the selected types to search for
    val sortIdx: Int = 0, // The index of the selected sort type
    val yearStartIdx: Int = 0, // The index of the selected start year
    val yearEndIdx: Int = 6, // The index of the selected end year
    val ratingIdx: Int = 0, // The index of the selected rating
    val votesIdx: Int = 0, // The index of the selected votes

    val cookies: String = "", // The stored cookies

    val selectedCountriesValues: Set<String> = setOf(), // A set of the selected countries to search for
) {

}
