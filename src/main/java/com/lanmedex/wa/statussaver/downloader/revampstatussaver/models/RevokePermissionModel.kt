package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

/**
 * Model class to notify to user that permission has been revoked
 */
data class RevokePermissionModel(
    /**
     * Whether user revoked permission or not
     */
    val revokedPermission: Boolean = false
)
