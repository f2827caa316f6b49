/*
 * Custom layout for one tutorial page. It inflates its content, then reads the text, the button
 * label and the current page index from XML attributes. The page index highlights the matching
 * step-indicator image and sets the accessibility description of every indicator. Callers then
 * attach behaviour through the next-button and indicator-click setters.
 */
package com.dralenix.android.app.eretail.ui.tutorial

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.TutorialMainContentBinding

class TutorialMainContent(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    private val mBinding: TutorialMainContentBinding =
        TutorialMainContentBinding.inflate(LayoutInflater.from(context), this, true)
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TutorialMainContent, 0, 0)

        val text = ta.getString(R.styleable.TutorialMainContent_tutorialText)
        val action = ta.getString(R.styleable.TutorialMainContent_tutorialAction)
        val currentPage = ta.getInt(R.styleable.TutorialMainContent_tutorialCurrentPage, 0)

        mBinding.txtTutorialMain.text = text
        mBinding.btnTutorialNext.text = action

        // currentPage must index a child of the indicator row, and that child must be an ImageView
        // for the cast to succeed.
        mBinding.llTutorialStepIndicator.getChildAt(currentPage).let {
            val image = it as ImageView
            image.setImageDrawable(
                ResourcesCompat.getDrawable(
                    image.resources,
                    R.drawable.tutorial_step_selected, null
                )
            )
        }

        // Positions are given 1-based, out of a total passed as "4". With currentPage 1, the
        // second child gets the selected description with "2".
        mBinding.llTutorialStepIndicator.children.forEachIndexed { index, view ->
            view.contentDescription = if(index==currentPage)
                context.getString(R.string.content_description_tab_selected, (index+1).toString(), "4", "")
            else
                context.getString(R.string.content_description_tab_not_selected, (index+1).toString(), "4", "")
        }

        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle()
    }

    fun onNextClicked(onClick: () -> Unit) {
        mBinding.btnTutorialNext.setOnClickListener { onClick() }
    }

    fun setText(text: String) {
        mBinding.txtTutorialMain.text = text
    }

    fun onCircleClick(onClick: (position: Int) -> Unit) {
        // The index passed to onClick is 0-based, which matches the tutorialCurrentPage numbering.
        mBinding.llTutorialStepIndicator.children.forEachIndexed { index, view ->
            view.setOnClickListener { onClick(index) }
        }
    }
}
