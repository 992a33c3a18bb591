// Stand-in for AppIntro 6 (see AppIntro.kt): one slide with its title, image and description in the
// given colours.
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class AppIntroFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            setBackgroundColor(ContextCompat.getColor(context, args.getInt(KEY_BACKGROUND_COLOR)))
            addView(TextView(context).apply {
                text = args.getString(KEY_TITLE)
                textSize = 24f
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, args.getInt(KEY_TITLE_COLOR)))
            })
            addView(ImageView(context).apply { setImageResource(args.getInt(KEY_DRAWABLE)) })
            addView(TextView(context).apply {
                text = args.getString(KEY_DESCRIPTION)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, args.getInt(KEY_DESCRIPTION_COLOR)))
            })
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_DRAWABLE = "drawable"
        private const val KEY_BACKGROUND_COLOR = "background_color"
        private const val KEY_TITLE_COLOR = "title_color"
        private const val KEY_DESCRIPTION_COLOR = "description_color"

        @JvmStatic
        fun createInstance(
            title: CharSequence,
            description: CharSequence,
            imageDrawable: Int,
            backgroundColorRes: Int,
            titleColorRes: Int,
            descriptionColorRes: Int
        ) = AppIntroFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title.toString())
                putString(KEY_DESCRIPTION, description.toString())
                putInt(KEY_DRAWABLE, imageDrawable)
                putInt(KEY_BACKGROUND_COLOR, backgroundColorRes)
                putInt(KEY_TITLE_COLOR, titleColorRes)
                putInt(KEY_DESCRIPTION_COLOR, descriptionColorRes)
            }
        }
    }
}
