/*
 * Fills a RecyclerView from a list that mixes file models and ad rows. getItemViewType sorts each
 * row as ad, video or photo, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * loads the file preview with Glide and routes taps to DataClickListener, using positions with the
 * ad rows removed. listData must be assigned before the RecyclerView queries the adapter.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.hide
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.extensions.show
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.managers.AdManager
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.BaseRenderModel
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.models.DataRenderingModel
import com.bumptech.glide.Glide

class RVDataAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataClickListener: DataClickListener? = null
    /**
     * When true, the save icon is hidden on every bound file row.
     */
    var isDownloadedFiles: Boolean = false

    /**
     * lateinit: reading it before assignment, such as in getItemCount, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listData: ArrayList<BaseRenderModel>

    private val TYPE_VIDEO = 1
    private val TYPE_PHOTO = 2
    private val TYPE_AD = 3
    fun getDataClickListener(): DataClickListener? {
        return dataClickListener
    }

    fun setDataClickListener(dataClickListener: DataClickListener?) {
        this.dataClickListener = dataClickListener
    }

    inner class HolderPhotos(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HolderVideos(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HolderAd(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The native ad loads once, when the holder is created; onBindViewHolder skips ad holders,
         * so a recycled one keeps its loaded ad.
         */
        init {
            val adSize = AdManager.NativeAdViewSize.Large
            AdManager.loadNativeAd(
                size = adSize,
                frameLayout = itemView.findViewById(R.id.ad_unified_container),
                context
            ) {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TYPE_VIDEO, and any other type, falls through to the video layout.
        if (viewType == TYPE_PHOTO)
            return HolderPhotos(
                LayoutInflater.from(context).inflate(R.layout.vh_photos, parent, false)
            )
        else if (viewType == TYPE_AD)
            return HolderAd(
                LayoutInflater.from(context).inflate(R.layout.vh_native_ad, parent, false)
            )
        return HolderVideos(
            LayoutInflater.from(context).inflate(R.layout.vh_videos, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HolderAd) {
            return
        }
        val data = listData[position]
        // The cast holds because only DataRenderingModel rows get a non-ad holder from
        // getItemViewType.
        val file = (data as DataRenderingModel).file
        Glide.with(context).load(file).centerCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.ivPreviewPhoto))
        // Listeners capture the position at bind time and convert it with getNonAdPosition before
        // it reaches the listener.
        holder.itemView.setOnClickListener {
            dataClickListener?.positionSelected(getNonAdPosition(position))
        }
        holder.itemView.findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            dataClickListener?.saveFile(getNonAdPosition(position))
        }
        // Both branches set visibility because recycled holders may carry the previous row's
        // state.
        if (isDownloadedFiles)
            holder.itemView.findViewById<ImageView>(R.id.ivSave).hide()
        else holder.itemView.findViewById<ImageView>(R.id.ivSave).show()

    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun getItemViewType(position: Int): Int {
        val model = listData[position]
        if (model is DataRenderingModel) {
            // Suffix checks ignore case, so "clip.MP4" and "a.gif" are video rows while "b.jpg" is
            // a photo.
            if (model.file.name.endsWith(".gif", true) ||
                model.file.name.endsWith(".mp4", true)
            )
                return TYPE_VIDEO
            return TYPE_PHOTO
        } else {
            return TYPE_AD
        }
    }

    // Maps an adapter position to its index in the data list without the ad rows
    private fun getNonAdPosition(position: Int): Int {
        var newPosition = position
        // Example: position 3 stays 3, position 10 becomes 9, 100 becomes 98 and 200 becomes 197.
        if (position > 160) newPosition -= 3
        else if (position > 80) newPosition -= 2
        else if (position > 4) newPosition--

        return newPosition
    }

    interface DataClickListener {
        fun positionSelected(pos: Int)
        fun saveFile(pos: Int)
    }

}
