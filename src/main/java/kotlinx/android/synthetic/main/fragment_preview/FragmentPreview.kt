// The views of fragment_preview that PreviewFragment reaches as its own properties, as the Kotlin
// Android Extensions plugin (removed in Kotlin 1.8) generated them.
package kotlinx.android.synthetic.main.fragment_preview

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R

/**
 * requireView throws before onCreateView returns and after onDestroyView, so use these only while
 * the view exists.
 */
val Fragment.btnSave: ImageView get() = requireView().findViewById(R.id.btnSave)
val Fragment.btnShare: ImageView get() = requireView().findViewById(R.id.btnShare)
val Fragment.videoPreview: VideoView get() = requireView().findViewById(R.id.videoPreview)
val Fragment.videoPB: ProgressBar get() = requireView().findViewById(R.id.videoPB)
