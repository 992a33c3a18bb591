package com.lanmedex.wa.statussaver.downloader.revampstatussaver.viewmodels

/**
 * Holds the playback progress and the position
 * where a video was stopped
 * */
class VideoStatusVM {

    /**
     * Both values start at 0, meaning no progress and no stop position yet.
     */
    var progress: Int = 0
    var positionWhereStopped: Int = 0
}
