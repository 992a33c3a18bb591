package com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels

import androidx.lifecycle.ViewModel

class StateHelperVM : ViewModel() {

    /* Note: Use this StateHelp VM only when you need state related variables preserved between fragment as as activity alive
     *         LIke in dashboard 2, status fragment and download fragment
     * */

    var isActionDone: Boolean = false
}
