/*
 * A four-step overlay tutorial that labels its mock tab icons from the caller's menu items, fades
 * step panels in and out, and reports completion through a callback. startTutorial must run first:
 * it stores the callback, fills icons, titles and text, resets progress, shows the overlay and
 * enters step1. Each step hides every panel, shows its own, rebinds its skip, next and circle
 * listeners, then fades in and moves accessibility focus. maxStepIdx is shared by all steps and
 * caps circle jumps; step2 and step3 raise it. Skip, or next on the last step, fades out the whole
 * view and runs the callback, while onBackPressed walks back one step.
 */
package com.dralenix.android.app.eretail.ui.tutorial

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.TutorialViewBinding

import kotlin.math.min

class TutorialView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val binding: TutorialViewBinding =
        TutorialViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts as a no-op and is replaced by startTutorial; skip runs it only after the whole view
     * has faded out.
     */
    private var onEndAction: () -> Unit = {}

    // Furthest step reached so far; circle navigation cannot jump beyond it
    private var maxStepIdx = 1

    fun startTutorial(
        fulfillmentMenuItem: MenuItem,
        cartMenuItem: MenuItem,
        isInStore: Boolean,
        onEndAction: () -> Unit,
    ) {
        this.onEndAction = onEndAction
        binding.ivTutorialTabGroup1.ivTutorialIcon.setImageDrawable(fulfillmentMenuItem.icon)
        binding.ivTutorialTabGroup1.tvTutorialIcon.text = fulfillmentMenuItem.title
        binding.ivTutorialTabGroup1.root.contentDescription = fulfillmentMenuItem.title

        binding.ivTutorialTabGroup2.ivTutorialIcon.setImageDrawable(cartMenuItem.icon)
        binding.ivTutorialTabGroup2.tvTutorialIcon.text = cartMenuItem.title
        binding.ivTutorialTabGroup2.root.contentDescription = cartMenuItem.title

        // The cart title is lowercased before it is put into the string, so a title of "Cart"
        // appears as "cart".
        binding.tutorialContent2.setText(
            context.getString(R.string.tutorial_cart_1, cartMenuItem.title.toString().lowercase()))

        binding.ivTutorialTabGroup3.ivTutorialIcon.setImageDrawable(cartMenuItem.icon)
        binding.ivTutorialTabGroup3.tvTutorialIcon.text = cartMenuItem.title
        // isInStore picks which of the two string resources is used; both receive the lowercased
        // cart title.
        binding.tutorialContent3.setText(context.getString(
            if (isInStore) R.string.tutorial_cart_2_in_store else R.string.tutorial_cart_2,
            cartMenuItem.title.toString().lowercase()
        ))
        binding.ivTutorialTabGroup3.root.contentDescription = cartMenuItem.title
        binding.ivTutorialTabIcon4.contentDescription =
            getContext().getString(R.string.account_toolbar_title)
        // Resetting to 1 means a restarted tutorial can again reach only step2 by circle, whatever
        // the previous run reached.
        maxStepIdx = 1
        // skip hides both this view and the binding root, so both are made visible again here.
        visibility = View.VISIBLE
        binding.root.visibility = View.VISIBLE
        step1()
    }


    fun step1() {
        setAllToGone()
        binding.tutorial1.isVisible = true
        binding.btnTutorialSkip1.setOnClickListener { skip() }
        binding.tutorialContent1.onNextClicked {
            animateOut(binding.tutorial1) { step2() }
        }
        // Circle indices are zero-based, so circle 0 is step1; clicking the current step's own
        // circle does nothing.
        binding.tutorialContent1.onCircleClick {
            if (it != 0) {
                animateOut(binding.tutorial1) {
                    // The cap keeps circle jumps to steps already unlocked. With maxStepIdx at 1,
                    // clicking circle 3 gives min(1, 3) = 1, so step2 opens instead of step4.
                    val next = min(maxStepIdx, it)
                    when (next) {
                        1 -> step2()
                        2 -> step3()
                        3 -> step4()
                    }
                }
            }
        }

        animateIn(binding.tutorial1) {
            binding.ivTutorial1.focusView()
        }
    }

    private fun step2() {
        setAllToGone()
        binding.tutorial2.isVisible = true
        binding.btnTutorialSkip2.setOnClickListener { skip() }
        binding.tutorialContent2.onNextClicked {
            animateOut(binding.tutorial2) { step3() }
        }
        binding.tutorialContent2.onCircleClick {
            if (it != 1) {
                animateOut(binding.tutorial2) {
                    val next = min(maxStepIdx, it)
                    when (next) {
                        0 -> step1()
                        2 -> step3()
                        3 -> step4()
                    }
                }
            }
        }

        animateIn(binding.tutorial2) {
            binding.ivTutorial2.focusView()
        }
        binding.ivTutorial2.playAnimation()
        // The cap rises to 2 only the first time step2 is reached, which makes step3's circle
        // reachable. Revisiting step2 later leaves the cap unchanged.
        if (maxStepIdx == 1) {
            maxStepIdx++
        }
        binding.ivTutorial1.focusView()
    }

    private fun step3() {
        setAllToGone()
        binding.tutorial3.isVisible = true
        binding.btnTutorialSkip3.setOnClickListener { skip() }
        binding.tutorialContent3.onNextClicked {
            animateOut(binding.tutorial3) { step4() }
        }
        binding.tutorialContent3.onCircleClick {
            if (it != 2) {
                animateOut(binding.tutorial3) {
                    val next = min(maxStepIdx, it)
                    when (next) {
                        0 -> step1()
                        1 -> step2()
                        3 -> step4()
                    }
                }
            }
        }

        animateIn(binding.tutorial3) {
            binding.ivTutorial3.focusView()
        }
        // Raising the cap to 3 on the first visit unlocks step4's circle, which is the highest
        // index.
        if (maxStepIdx == 2) {
            maxStepIdx++
        }
    }

    private fun step4() {
        setAllToGone()
        binding.tutorial4.isVisible = true
        // The last panel binds no skip button. Its next action fades the panel out, and skip then
        // fades the whole view and runs the callback.
        binding.tutorialContent4.onNextClicked {
            animateOut(binding.tutorial4) { skip() }
        }
        binding.tutorialContent4.onCircleClick {
            if (it != 3) {
                animateOut(binding.tutorial4) {
                    val next = min(maxStepIdx, it)
                    when (next) {
                        0 -> step1()
                        1 -> step2()
                        2 -> step3()
                    }
                }
            }
        }

        animateIn(binding.tutorial4) {
            binding.ivTutorial4.focusView()
        }
    }

    /**
     * Only one panel is left visible, which onBackPressed relies on when it picks the current step
     * from the first visible panel.
     */
    private fun setAllToGone() {
        binding.tutorial1.isGone = true
        binding.tutorial2.isGone = true
        binding.tutorial3.isGone = true
        binding.tutorial4.isGone = true
    }

    /**
     * The fade leaves this view at alpha 0, so alpha is restored to 1 to keep the next
     * startTutorial from showing an invisible overlay.
     */
    private fun skip() {
        animateOut(this) {
            binding.root.visibility = View.GONE
            visibility = GONE
            alpha = 1f
            onEndAction()
        }
    }

    /**
     * No animated property is set, so the animator only times the run. The update listener moves
     * alpha from 0 to 1 with the fraction, and the end action runs when it finishes.
     */
    private fun animateIn(viewGroup: ViewGroup, onEndAction: () -> Unit) {
        viewGroup.animate()
            .setUpdateListener { viewGroup.alpha = it.animatedFraction }
            .withEndAction { onEndAction() }
            .start()
    }

    /**
     * Moves accessibility focus to the view and sends a selection event so screen readers announce
     * it.
     */
    private fun View.focusView() {
        performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
    }

    /**
     * Mirrors animateIn and drives alpha from 1 to 0. A faded panel is later brought back from 0
     * by animateIn.
     */
    private fun animateOut(viewGroup: ViewGroup, onEndAction: () -> Unit) {
        viewGroup.animate()
            .setUpdateListener { viewGroup.alpha = 1 - it.animatedFraction }
            .withEndAction { onEndAction() }
            .start()
    }

    /**
     * Returns true when back is consumed. On step1 it closes the tutorial, and on later steps it
     * goes to the previous step whatever maxStepIdx holds. It returns false when the overlay is
     * hidden or no panel is visible.
     */
    fun onBackPressed(): Boolean {
        if (binding.root.isVisible) {
            when {
                binding.tutorial1.isVisible -> {
                    skip()
                }
                binding.tutorial2.isVisible -> {
                    animateOut(binding.tutorial2) { step1() }
                }
                binding.tutorial3.isVisible -> {
                    animateOut(binding.tutorial3) { step2() }
                }
                binding.tutorial4.isVisible -> {
                    animateOut(binding.tutorial4) { step3() }
                }
                else -> return false
            }
            return true
        } else {
            return false
        }
    }
}
