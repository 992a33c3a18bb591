// Stand-in for AppIntro 6, which no registry here serves: the slides in a pager with a page indicator,
// Skip on every slide and Done on the last one, in the colours the activity gives.
package com.github.appintro

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

abstract class AppIntro : AppCompatActivity() {
    private val slides = mutableListOf<Fragment>()
    private lateinit var pager: ViewPager2
    private lateinit var indicator: LinearLayout
    private lateinit var skipButton: TextView
    private lateinit var doneButton: TextView
    private var selectedIndicatorColor = Color.DKGRAY
    private var unselectedIndicatorColor = Color.LTGRAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager2(this).apply {
            id = View.generateViewId()
            adapter = object : FragmentStateAdapter(this@AppIntro) {
                override fun getItemCount() = slides.size
                override fun createFragment(position: Int) = slides[position]
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) = showPosition()
            })
        }
        indicator = LinearLayout(this).apply { gravity = Gravity.CENTER }
        skipButton = button("SKIP") { onSkipPressed(currentSlide()) }
        doneButton = button("DONE") { onDonePressed(currentSlide()) }
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(skipButton)
            addView(indicator, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(doneButton)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bar)
        })
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        setPadding(48, 36, 48, 36)
        setOnClickListener { onClick() }
    }

    private fun currentSlide(): Fragment? = slides.getOrNull(pager.currentItem)

    private fun showPosition() {
        val position = pager.currentItem
        indicator.removeAllViews()
        slides.indices.forEach { index ->
            indicator.addView(View(this).apply {
                setBackgroundColor(if (index == position) selectedIndicatorColor else unselectedIndicatorColor)
            }, LinearLayout.LayoutParams(24, 24).apply { setMargins(8, 0, 8, 0) })
        }
        doneButton.visibility = if (position == slides.size - 1) View.VISIBLE else View.INVISIBLE
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        pager.adapter?.notifyItemInserted(slides.size - 1)
        showPosition()
    }

    fun setIndicatorColor(selectedIndicatorColor: Int, unselectedIndicatorColor: Int) {
        this.selectedIndicatorColor = selectedIndicatorColor
        this.unselectedIndicatorColor = unselectedIndicatorColor
        showPosition()
    }

    fun setColorDoneText(color: Int) = doneButton.setTextColor(color)

    fun setColorSkipButton(color: Int) = skipButton.setTextColor(color)

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}
}
