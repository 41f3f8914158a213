/*
 * Holds the movie detail that requestMovie loads into movie, and the play_list index being played,
 * which only setPlayPosition can change.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jsj.library.base.viewmodel.BaseViewModel
import com.privetia.app.ext.request
import com.privetia.app.model.MovieDetailBean
import com.privetia.app.network.api

class VideoPlayerViewModel : BaseViewModel() {
    val movie = MutableLiveData<MovieDetailBean>()

    /** The episode being played (its index in the movie's play_list). */
    var playPosition = 0
        private set

    fun setPlayPosition(position: Int) {
        playPosition = position
    }

    fun requestMovie(id: String) {
        // The id is the only request parameter; a successful result replaces movie's value.
        request({ api.getMovieDetail(getRequestMap(mapOf("id" to id))) }, { movie.value = it })
    }
}
