/*
 * Checks that Preferences survives a JSON round trip and that an empty object decodes to the
 * defaults, which needs a default for every field.
 */
package com.quadelix.movieseasyfinder.data.models

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class PreferencesTest {

    @Test
    fun roundTripsValuesAndDefaults() {
        val preferences = Preferences(rememberFilters = true, selectedGenresValues = setOf("Drama"), yearEndIdx = 3)
        assertEquals(preferences, Json.decodeFromString<Preferences>(Json.encodeToString(preferences)))
        assertEquals(Preferences(), Json.decodeFromString<Preferences>("{}"))
    }
}
