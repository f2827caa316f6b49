package com.dralenix.android.app.eretail.ui.coupons

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.BtnEretailClipBinding

class ERetailClipButton @JvmOverloads constructor(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs){

    private val mBinding: BtnEretailClipBinding = BtnEretailClipBinding
        .inflate(LayoutInflater.from(context), this, true)

    private var mIsSmall: Boolean = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ERetailClipButton, 0, 0)

        // Only the exact value "small" selects the smaller text size. A missing or different value
        // keeps the larger one.
        mIsSmall = a.getString(R.styleable.ERetailClipButton_clipButtonSize) == "small"

        a.recycle()

        mBinding.txtClipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(if(mIsSmall) R.dimen.text_sml_3 else R.dimen.text_sml_4 ))
    }

    /**
     * Indicates if this clip button is currently in the state of
     * having already clipped the offer it represents or not
     *
     * @param clipped True if currently the offer belongs to the user's wallet or not
     */
    fun setClipped(clipped: Boolean){
        // Integer division by 160 dpi truncates. For example, 240 dpi gives 1 and 480 dpi gives 3,
        // while anything below 160 gives 0 and removes the padding.
        val multiplier: Int = context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
        if(clipped){
            //It has beeen clipped
            mBinding.txtClipBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_scissors_clipped_vd, 0,0,0)
            mBinding.txtClipBtn.text = context.getText(R.string.coupons_btn_clipped)
            mBinding.txtClipBtn.setPadding(15 * multiplier,0,15 * multiplier,0)
            // Disabled while clipped and re-enabled below, so only an unclipped button accepts
            // taps.
            mBinding.containerClipBtn.isEnabled = false
        }else{
            //Not clipped yet
            mBinding.txtClipBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_scissors_unclipped_vd, 0,0,0)
            mBinding.txtClipBtn.text = context.getText(R.string.coupons_btn_clip)
            mBinding.txtClipBtn.setPadding(10 * multiplier,0,15 * multiplier,0)
            mBinding.containerClipBtn.isEnabled = true
        }
    }
}
