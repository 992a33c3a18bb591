// The views of fragment_data_layout that DataFragment reaches as properties of its root view, as the
// Kotlin Android Extensions plugin (removed in Kotlin 1.8) generated them.
package kotlinx.android.synthetic.main.fragment_data_layout.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedex.wa.statussaver.downloader.revampstatussaver.R

/**
 * Each access calls findViewById again; a root view without these ids fails the non-null return
 * type.
 */
val View.rvData: RecyclerView get() = findViewById(R.id.rvData)
val View.progressLoading: ProgressBar get() = findViewById(R.id.progressLoading)
val View.tvNoFiles: TextView get() = findViewById(R.id.tvNoFiles)
val View.noFilesGroup: View get() = findViewById(R.id.noFilesGroup)
