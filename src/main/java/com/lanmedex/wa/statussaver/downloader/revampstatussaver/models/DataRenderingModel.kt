package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

import java.io.File

/**
 * All rendering data should be here
 */
class DataRenderingModel(val file: File) : BaseRenderModel()
