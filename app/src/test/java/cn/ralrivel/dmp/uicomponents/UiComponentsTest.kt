/*
 * Runs the example components activity and the image helpers under Robolectric. It checks that the
 * activity's content is Compose and that the SVG asset loads at two sizes through the logging
 * image loader. It also checks that clearing Glide's disk cache leaves the app module's cache
 * folder in place.
 */
package cn.ralrivel.dmp.uicomponents

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import cn.ralrivel.dmp.DmpApplication
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.example.ComponentsExampleActivity
import cn.ralrivel.dmp.uicomponents.utils.GlideUtils
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UiComponentsTest {
    private val app get() = RuntimeEnvironment.getApplication() as DmpApplication

    @Test
    fun chartAndImagesComposeAndLoadThroughTheDiagnosedLoader() {
        val activity = Robolectric.buildActivity(ComponentsExampleActivity::class.java).setup().get()
        // The activity's content view has a ComposeView as its first child.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertTrue(content is ComposeView)
        // the SVG asset loads at thumbnail and full size; ImageLoadDiagnostics reports both
        val loads = await {
            ShadowLog.getLogsForTag("CoilDiagnostics").map { it.msg }
                .filter { it.startsWith("success model=file:///android_asset/example.svg") }.takeIf { it.size == 2 }
        }
        assertTrue(loads.any { "image=100x100" in it } && loads.any { "image=400x400" in it })
    }

    @Test
    fun glideFindsTheAppModuleAndItsDiskCache() = runBlocking {
        // After the disk cache is cleared, glide_image_cache under the external cache folder must
        // still exist as a directory.
        GlideUtils.clearDiskCache(app)
        assertTrue(File(app.externalCacheDir, "glide_image_cache").isDirectory)
    }
}
