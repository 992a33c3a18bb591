package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

/**
 * All ads data should be here
 */
class AdRenderingModel : BaseRenderModel()
