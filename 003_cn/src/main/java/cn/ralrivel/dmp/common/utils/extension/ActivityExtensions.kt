/*
 * Shows or hides the status and navigation bars through the window's insets controller, and finds
 * the Activity behind a Context. Each setter either shows the chosen bar types with default
 * behavior, or hides them and lets a swipe bring them back for a while. When the window has no
 * insets controller, the safe call skips the block and nothing changes.
 * toggleSystemUiNavigationBar works differently: it sends a broadcast whose action string alone
 * says show or hide.
 */
package cn.ralrivel.dmp.common.utils.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.WindowInsets
import android.view.WindowInsetsController

/**
 * Unwraps nested ContextWrappers through baseContext until an Activity turns up. It returns null
 * at the first context that is neither, such as a plain context with no Activity behind it.
 */
fun Context.getActivity(): Activity? = when(this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

fun Activity.setStatusBarsVisibility(showBars: Boolean) {
    if (showBars) {
        window.insetsController?.apply {
            show(WindowInsets.Type.statusBars())
            // Resets to default behavior, so the bars stay visible rather than acting as transient
            // swipe-in bars.
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_DEFAULT
        }
    } else {
        window.insetsController?.apply {
            hide(WindowInsets.Type.statusBars())
            // Hidden bars reappear only briefly after a swipe from the edge, then hide again.
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

fun Activity.setNavigationBarsVisibility(showBars: Boolean) {
    if (showBars) {
        window.insetsController?.apply {
            show(WindowInsets.Type.navigationBars())
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_DEFAULT
        }
    } else {
        window.insetsController?.apply {
            hide(WindowInsets.Type.navigationBars())
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

fun Activity.setSystemUIVisibility(showUI: Boolean) {
    if (showUI) {
        window.insetsController?.apply {
            // The two type masks are OR-ed together so one call shows both bars at once.
            show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_DEFAULT
        }
    } else {
        window.insetsController?.apply {
            hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

/**
 * The broadcast is implicit and carries no extras, and nothing checks whether any receiver handles
 * it.
 */
fun toggleSystemUiNavigationBar(context: Context, hide: Boolean) {
    val intent = Intent(if(hide) {
        "com.systemui.navigationbar.hide"
    } else {
        "com.systemui.navigationbar.show"
    })
    context.sendBroadcast(intent)
}
