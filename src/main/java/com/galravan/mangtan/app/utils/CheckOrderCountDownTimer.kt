/*
 * Calls block every 3 seconds for a 60-second window after start(), then stops with nothing
 * further.
 */
package com.galravan.mangtan.app.utils

import android.os.CountDownTimer

class CheckOrderCountDownTimer(private val block: () -> Unit) : CountDownTimer(60000, 3000) {
    override fun onTick(millisUntilFinished: Long) {
        block()
    }

    override fun onFinish() {

    }
}
