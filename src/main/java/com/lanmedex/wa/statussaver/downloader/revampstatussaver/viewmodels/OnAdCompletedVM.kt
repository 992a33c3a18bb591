package com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.StateModelVideoAomplete

/**
 * View Model
 * Notify on ad ended or flashed
 * */
class OnAdCompletedVM : ViewModel() {
    /**
     * Observers get a StateModelVideoAomplete whose event flag is read once.
     */
    val ldOnVideoCompleted = MutableLiveData<StateModelVideoAomplete>()
}
