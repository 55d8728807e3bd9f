/*
 * Holds one movie's listing data as strings. Only id is required; every other field may be null,
 * and data class equality compares all eleven fields.
 */
package com.quadelix.movieseasyfinder.data.models.movie

data class Movie(val id: String,
                 val number: String?,
                 val title: String?,
                 val year: String?,
                 val imdbRating: String?,
                 val certificateRuntimeGenreRating: String?,
                 val description: String?,
                 val imageUrl: String?,
                 val metaScore: String?,
                 val votes: String?,
                 val directorStars: String?)
