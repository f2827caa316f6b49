/*
 * Renders one membership feature as a row. The view inflates its binding layout into itself when
 * constructed, and setup copies the feature's description into the text field, so nothing shows
 * until setup has run.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.landing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralenix.android.app.eretail.databinding.ItemMembershipFeatureViewBinding
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipFeature

class MembershipFeatureItemView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val mBinding = ItemMembershipFeatureViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun setup(feature: MembershipFeature) {
        mBinding.txtFeature1.text = feature.description
    }
}
