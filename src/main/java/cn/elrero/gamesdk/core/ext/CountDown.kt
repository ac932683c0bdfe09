package cn.elrero.gamesdk.core.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts seconds down on the main thread: onTick gets seconds, seconds - 1, ... 1, one a second,
 * then onFinish runs. Cancel the job to stop it.
 */
fun startCountDownTimer(seconds: Int, onTick: (Int) -> Unit, onFinish: () -> Unit): Job =
    CoroutineScope(Dispatchers.Main).launch {
        for (remaining in seconds downTo 1) {
            onTick(remaining)
            delay(1000)
        }
        onFinish()
    }

fun countDownTimer(seconds: Int, onTick: (Int) -> Unit, onFinish: () -> Unit): Job =
    startCountDownTimer(seconds, onTick, onFinish)

fun countDown(seconds: Int, onTick: (Int) -> Unit, onFinish: () -> Unit): Job =
    startCountDownTimer(seconds, onTick, onFinish)
