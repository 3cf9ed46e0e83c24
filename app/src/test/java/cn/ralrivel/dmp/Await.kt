package cn.ralrivel.dmp

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [probe] gives a value, for work that hops between IO and Main. With [step]
 * one task runs at a time instead (a Choreographer frame callback that reposts itself never lets idle() end).
 */
fun <T : Any> await(timeoutMs: Long = 15_000, step: Boolean = false, probe: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        if (step) shadowOf(Looper.getMainLooper()).runOneTask() else shadowOf(Looper.getMainLooper()).idle()
        probe()?.let { return it }
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}
