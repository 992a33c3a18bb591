package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

/**
 * All rendering list (with multiple view type) items should extend this class
 */
open class BaseRenderModel {


}
