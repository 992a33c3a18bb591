package com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.StateModelVideoComplete

/**
 * View Model
 * Notify on ad ended or flashed
 * */
class OnAdCompletedVM : ViewModel() {
    /**
     * Observers get a StateModelVideoComplete whose event flag is read once.
     */
    val ldOnVideoCompleted = MutableLiveData<StateModelVideoComplete>()
}
