package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

/** Model layer
 *  State model of video or ad completely played
 * */
class StateModelVideoComplete {

    /**
     * Flag that ad or video completed
     * */
    var download: Boolean = false

    /**
     * Single event live data
     */
    var isEventNotConsumed: Boolean = true
        get() {
            // The first read returns true and clears the flag; every later read returns false.
            val valueReturn = field
            // Only true is cleared; setting the flag to true again allows one more true read.
            if (field) {
                field = false
            }
            return valueReturn
        }
}
