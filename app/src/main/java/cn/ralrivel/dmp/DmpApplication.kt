package cn.ralrivel.dmp

import android.app.Application
import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.common.TimeOffsetManager
import cn.ralrivel.dmp.common.TimeOffsetManager_Factory
import cn.ralrivel.dmp.common.cache.CoverCacheManager
import cn.ralrivel.dmp.common.cache.CoverCacheManager_Factory
import cn.ralrivel.dmp.common.di.MemoryCacheModule_ProvideMemoryCacheFactory
import cn.ralrivel.dmp.developertools.viewmodel.DeveloperToolsViewModel
import cn.ralrivel.dmp.developertools.viewmodel.DeveloperToolsViewModel_Factory
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner_Factory
import cn.ralrivel.dmp.uicomponents.diagnostic.ImageLoadDiagnostics
import coil3.ImageLoader
import coil3.SingletonImageLoader

/**
 * 应用入口
 *
 * 代码中没有 Hilt 组件，因此由 Application 通过已提交的工厂与模块创建各模块的单例（每个一次，
 * 按构造参数所需的顺序），并持有它们供调用方使用。
 */
class DmpApplication : Application() {

    lateinit var timeOffsetManager: TimeOffsetManager
        private set
    lateinit var memoryCache: MemoryCache<String, Any>
        private set
    lateinit var coverCacheManager: CoverCacheManager
        private set
    lateinit var mediaFileScanner: MediaFileScanner
        private set
    lateinit var developerToolsViewModel: DeveloperToolsViewModel
        private set

    override fun onCreate() {
        super.onCreate()
        // 003 common
        timeOffsetManager = TimeOffsetManager_Factory.newInstance()
        memoryCache = MemoryCacheModule_ProvideMemoryCacheFactory.provideMemoryCache()
        coverCacheManager = CoverCacheManager_Factory.newInstance(this)
        // 006 ui components: Coil's singleton loader reports each load to the diagnostics listener;
        // set anew by each Application instance (Robolectric makes one per test in one process)
        SingletonImageLoader.setUnsafe { context ->
            ImageLoader.Builder(context).eventListener(ImageLoadDiagnostics()).build()
        }
        // 007 file explorer
        mediaFileScanner = MediaFileScanner_Factory.newInstance(this, coverCacheManager)
        // 004 developer tools (the floating screenshot ball starts through ScreenshotFloatingApi)
        developerToolsViewModel = DeveloperToolsViewModel_Factory.newInstance(this)
    }

    /** 已创建的实例，按创建顺序：名称 → 实例 */
    fun created(): Map<String, Any> = linkedMapOf(
        "timeOffsetManager" to timeOffsetManager,
        "memoryCache" to memoryCache,
        "coverCacheManager" to coverCacheManager,
        "mediaFileScanner" to mediaFileScanner,
        "developerToolsViewModel" to developerToolsViewModel,
    )
}
