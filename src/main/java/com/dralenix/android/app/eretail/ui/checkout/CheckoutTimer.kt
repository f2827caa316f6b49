package com.dralenix.android.app.eretail.ui.checkout

import android.os.CountDownTimer

/*
    Moves the timer state 0 -> 1 under thirty minutes left, 1 -> 2 under
    five minutes left, and to 3 when the time is up.
 */
class CheckoutTimer(
    private val viewModel: CheckoutViewModel,
    timerLimit: Long
) :
    CountDownTimer(timerLimit, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // The checks run in order, so a single tick under five minutes can step the state from 0
        // through 1 to 2.
        if (viewModel.timerState == 0 && millisUntilFinished in 1..1_800_000L) {
            viewModel.timerState = 1
        }

        if (viewModel.timerState == 1 && millisUntilFinished in 1..300_000L) {
            viewModel.timerState = 2
        }

        // A zero or negative tick sets state 3 at once; onFinish also sets 3 and clears mTime.
        if (millisUntilFinished <= 0) {
            viewModel.timerState = 3
            viewModel.remainingTime = 0
        } else {
            viewModel.remainingTime = millisUntilFinished
        }
    }

    override fun onFinish() {
        viewModel.mTime = null
        viewModel.timerState = 3
    }

}
