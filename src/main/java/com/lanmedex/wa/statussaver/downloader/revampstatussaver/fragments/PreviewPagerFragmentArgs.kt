/*
 * Holds the single required navigation argument, filesData, and converts it to and from a Bundle
 * or a SavedStateHandle under the key "filesData". Each conversion uses reflection to check
 * whether FilesDataModel is Parcelable or Serializable, and throws UnsupportedOperationException
 * if it is neither. The readers also throw IllegalArgumentException when the key is missing or
 * holds null. PreviewPagerFragment builds its arguments through fromBundle.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.FilesDataModel
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class PreviewPagerFragmentArgs(
  val filesData: FilesDataModel
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a class that implements both interfaces is stored as
    // Parcelable.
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

  /**
   * Uses the same branching as toBundle, but the value goes into a fresh SavedStateHandle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(FilesDataModel::class.java)) {
      result.set("filesData", this.filesData as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(FilesDataModel::class.java)) {
      result.set("filesData", this.filesData as Serializable)
    } else {
      throw UnsupportedOperationException(FilesDataModel::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PreviewPagerFragmentArgs {
      // Sets the class loader so that unmarshalling a Parcelable value can resolve the
      // FilesDataModel class.
      bundle.setClassLoader(PreviewPagerFragmentArgs::class.java.classLoader)
      val __filesData : FilesDataModel?
      if (bundle.containsKey("filesData")) {
        if (Parcelable::class.java.isAssignableFrom(FilesDataModel::class.java) ||
            Serializable::class.java.isAssignableFrom(FilesDataModel::class.java)) {
          // The stored value is cast as it is, so a value of another type under this key fails
          // with ClassCastException.
          __filesData = bundle.get("filesData") as FilesDataModel?
        } else {
          throw UnsupportedOperationException(FilesDataModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected, because the property is non-null.
        if (__filesData == null) {
          throw IllegalArgumentException("Argument \"filesData\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"filesData\" is missing and does not have an android:defaultValue")
      }
      return PreviewPagerFragmentArgs(__filesData)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PreviewPagerFragmentArgs {
      // Mirrors fromBundle, but does not set a class loader.
      val __filesData : FilesDataModel?
      if (savedStateHandle.contains("filesData")) {
        if (Parcelable::class.java.isAssignableFrom(FilesDataModel::class.java) ||
            Serializable::class.java.isAssignableFrom(FilesDataModel::class.java)) {
          __filesData = savedStateHandle.get<FilesDataModel?>("filesData")
        } else {
          throw UnsupportedOperationException(FilesDataModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__filesData == null) {
          throw IllegalArgumentException("Argument \"filesData\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"filesData\" is missing and does not have an android:defaultValue")
      }
      return PreviewPagerFragmentArgs(__filesData)
    }
  }
}
