/*
 * Provides the navigation action from the home screen to the preview pager, carrying one
 * FilesDataModel argument under the key filesData. The private constructor and private data class
 * leave the companion factory as the only way to get it, typed as NavDirections.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.FilesDataModel

import java.io.Serializable

class HomeScreenDirections private constructor() {
  private data class ActionHomeScreenToPreviewPagerFragment(
    public val filesData: FilesDataModel
  ) : NavDirections {
    public override val actionId: Int = R.id.action_homeScreen_to_previewPagerFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Checked each time arguments is read. Parcelable wins if the model implements both, and a
        // model implementing neither throws here rather than when the action is created.
        if (Parcelable::class.java.isAssignableFrom(FilesDataModel::class.java)) {
          result.putParcelable("filesData", this.filesData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FilesDataModel::class.java)) {
          result.putSerializable("filesData", this.filesData as Serializable)
        } else {
          throw UnsupportedOperationException(FilesDataModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionHomeScreenToPreviewPagerFragment(filesData: FilesDataModel): NavDirections =
        ActionHomeScreenToPreviewPagerFragment(filesData)
  }
}
