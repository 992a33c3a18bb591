/*
 * Keeps a scroll position in a ViewModel, starting at zero.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels

import androidx.lifecycle.ViewModel

class ScrollPositionVM : ViewModel() {
    var scrollPosition: Int = 0
}
