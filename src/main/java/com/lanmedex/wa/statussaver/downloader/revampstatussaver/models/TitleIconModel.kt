/*
 * Pairs a title with an icon id, defaulting to empty and zero.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

data class TitleIconModel(
    var title: String  = "",
    var iconId: Int = 0
)
