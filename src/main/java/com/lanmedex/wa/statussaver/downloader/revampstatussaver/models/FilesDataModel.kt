package com.lanmedex.wa.statussaver.downloader.revampstatussaver.models

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * Parcels the file list, positionSelected and isDownloadedFiles; isEventNotConsumed falls back to
 * its default after unparceling.
 */
class FilesDataModel(
    var listFiles: ArrayList<File>,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FilesDataModel> {
        /**
         * Reads in the order writeToParcel writes: the count first, then each File as a
         * Serializable, then the position and the downloaded flag.
         */
        override fun createFromParcel(parcel: Parcel): FilesDataModel {
            val size = parcel.readInt()
            // The count pre-sizes the list; zero gives an empty list.
            val list = ArrayList<File>(size)
            for (i in 0 until size) {
                val file = parcel.readSerializable()
                list.add(file as File)
            }
            return FilesDataModel(
                list
            ).apply {
                positionSelected = parcel.readInt()
                isDownloadedFiles = parcel.readInt() == 1
            }
        }

        override fun newArray(size: Int): Array<FilesDataModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Current file position
     */
    var positionSelected: Int = 0

    var isDownloadedFiles: Boolean = false

    /**
     * Event not consumed flag (Single live event)
     */
    var isEventNotConsumed: Boolean = true
        get() {
            // Only the first read returns true, then the flag clears so the event is handled once.
            val valueReturn = field
            if (field) {
                field = false
            }
            return valueReturn
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size must come first because createFromParcel reads it to know how many files
        // follow.
        dest.writeInt(listFiles.size)
        for (file in listFiles) {
            dest.writeSerializable(file)
        }
        dest.writeInt(positionSelected)
        dest.writeInt(if (isDownloadedFiles) 1 else 0)
    }
}
