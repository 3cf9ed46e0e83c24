/*
 * A FrameLayout that hosts Compose content outside an Activity by acting as its own lifecycle,
 * ViewModel store and saved-state owner. When it is attached to a window it registers itself on
 * the view tree, so the ComposeView child can find these owners. Attaching moves the lifecycle to
 * RESUMED and detaching drops it back to STARTED. Callers drive CREATED, STARTED and DESTROYED
 * through the public lifecycle methods, and destroying also clears the ViewModel store. setContent
 * replaces any earlier child and posts the composition to run after the current frame.
 */
package cn.ralrivel.dmp.developertools.floating

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import timber.log.Timber

@SuppressLint("ViewConstructor")
class ComposeFloatingView(
    context: Context
) : FrameLayout(context),
    LifecycleOwner,
    ViewModelStoreOwner,
    SavedStateRegistryOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateRegistryController = SavedStateRegistryController.create(this)
    private var composeView: ComposeView? = null

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry

    private val _viewModelStore = ViewModelStore()
    override val viewModelStore: ViewModelStore
        get() = _viewModelStore

    init {
        // Attach and restore run here because the lifecycle is still INITIALIZED at this point;
        // restoring with null means no earlier state is loaded.
        savedStateRegistryController.performAttach()
        savedStateRegistryController.performRestore(null)
    }

    /**
     * 设置 Compose 内容
     */
    fun setContent(content: @Composable () -> Unit) {
        Timber.d("[ComposeFloatingView] setContent called")

        // Clearing first keeps exactly one ComposeView child when setContent is called more than
        // once.
        removeAllViews()

        composeView = ComposeView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            // Clickable and focusable so the ComposeView can receive touches and focus.
            isClickable = true
            isFocusable = true
        }

        addView(composeView)
        Timber.d("[ComposeFloatingView] ComposeView added, child count: ${childCount}")

        // 在下一个帧设置内容
        post {
            // The posted block reads the field when it runs, so if setContent is called again
            // before that, the content lands on the newest ComposeView.
            composeView?.setContent(content)
            Timber.d("[ComposeFloatingView] Content set on ComposeView")
        }
    }

    /**
     * 初始化生命周期
     */
    fun onCreate() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun onStart() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    fun onResume() {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    fun onPause() {
        // This only lowers the state: from RESUMED it goes to STARTED, but from CREATED it stays
        // unchanged, so onPause never raises the lifecycle.
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
        }
    }

    fun onStop() {
        // Like onPause, this only lowers the state to CREATED and never raises it.
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
    }

    fun onDestroy() {
        // The guard makes repeated calls harmless, so the ViewModel store is cleared only once.
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            _viewModelStore.clear()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The owners are set before onResume, so composition started by the child finds them;
        // setting RESUMED directly makes the registry pass through CREATED and STARTED events.
        setViewTreeLifecycleOwner(this)
        setViewTreeViewModelStoreOwner(this)
        setViewTreeSavedStateRegistryOwner(this)
        onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching only pauses; stopping and destroying are left to whoever owns the view.
        onPause()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val bundle = Bundle()
        savedStateRegistryController.performSave(bundle)
        return superState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
    }
}
