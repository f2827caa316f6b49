/*
 * Counts a checkout deadline down on one-second ticks and drives the review fragment's timer
 * banner through the fragment's shared mTimerState. Each tick can move that state from 0 to 1,
 * which shows the banner, and from 1 to 2, which turns the title to the error colour. While the
 * banner is visible, the tick writes the remaining time as mm:ss. When the count ends, onFinish
 * swaps in the expired texts, disables placing the order and clears the view model's time.
 */
package com.dralenix.android.app.eretail.ui.checkout;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.utils.ERetailExtensionsKt;

import java.util.Arrays;

import kotlin.text.StringsKt;

public final class CheckoutTimer extends CountDownTimer {

    CheckoutTimer(long j, CheckoutReviewFragment checkoutReviewFragment) {
        // j is the whole countdown in milliseconds, and onTick is called about every 1000 ms until
        // it runs out.
        super(j, 1000L);
        this.fragment = checkoutReviewFragment;
    }
    private final CheckoutReviewFragment fragment;


    @Override // android.os.CountDownTimer
    public void onTick(long j) {
        // Show the timer during the last 30 minutes, highlight it during the last 5 minutes
        if (this.fragment.mTimerState == 0 && 1 <= j && j < 1800001) {
            fragment.mTimerState = 1;
            fragment.getMBinding().containerTimer.setVisibility(View.VISIBLE);
        }
        // These checks run one after the other in the same tick, so a first tick already under 5
        // minutes moves the state straight from 0 to 2.
        if (fragment.mTimerState == 1 && 1 <= j && j < 300001) {
            fragment.mTimerState = 2;
            TextView textView = fragment.getMBinding().txtSnackbarTitle;
            Context context = fragment.getContext();
            textView.setTextColor(ERetailExtensionsKt.getAttributeColor(context, R.attr.colorError));
        }
        // Text is written based on the banner's visibility, not on mTimerState, so ticks above 30
        // minutes leave the title unchanged.
        if (fragment.getMBinding().containerTimer.getVisibility() == View.VISIBLE) {
            // Truncation drops the partial second: for j = 125400 this gives 125 s, then minutes 2
            // and seconds 5, which are padded to "02" and "05".
            int seconds = (int)(((double) j) / 1000.0);
            int minutes = seconds / 60;
            int seconds2 = seconds % 60;
            String string2 = String.valueOf(minutes);
            String minutesString = StringsKt.padStart(string2, 2, '0');
            String string3 = String.valueOf(seconds2);
            String secondString = StringsKt.padStart(string3, 2, '0');
            fragment.getMBinding().txtSnackbarTitle.setText(String.format(fragment.getString(R.string.checkout_timer_time_left), Arrays.copyOf(new Object[]{minutesString, secondString}, 2)));

        }

    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        fragment.getMBinding().txtSnackbarTitle.setText(fragment.getString(R.string.checkout_review_timer_finished_title));
        fragment.getMBinding().txtSnackbarSubtitle.setText(fragment.getString(R.string.checkout_review_timer_finished_subtitle));
        fragment.getMBinding().txtSnackbarAction.setText(fragment.getString(R.string.checkout_review_timer_finished_action));
        fragment.getMBinding().btnPlaceOrderReview.setEnabled(false);
        fragment.getMViewModel().setMTime(null);
        fragment.getMBinding().ltpHelper.setTimeTitles(fragment.getString(R.string.checkout_slot_expired), true, true);
    }
}
