/*
 * Builds the app's object graph by hand at startup and keeps it for the rest of the process.
 * onCreate first loads assets/settings.properties, because every service config is read through
 * setting(), which fails on a missing key. It then creates the shared pieces (time offset, one
 * memory cache, the cover cache), the Coil loader, the file scanner and developer tools, and the
 * four lyric sources. After that it builds each music service in turn: its config, memory cache
 * manager, preferences, network clients, repository and auth, each made from instances created
 * just above it. created() returns the results by name, in the order they were made.
 */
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
import cn.ralrivel.dmp.lyric.LyricParser
import cn.ralrivel.dmp.lyric.LyricParser_Factory
import cn.ralrivel.dmp.lyric.api.KugouApi_Factory
import cn.ralrivel.dmp.lyric.api.LrclibApi_Factory
import cn.ralrivel.dmp.lyric.api.LyricsApi
import cn.ralrivel.dmp.lyric.api.NeteaseApi_Factory
import cn.ralrivel.dmp.lyric.api.QQMusicApi_Factory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideKugouApiServiceFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideKugouRetrofitFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideLrclibApiServiceFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideLrclibOkHttpClientFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideLrclibRetrofitFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideNeteaseApiServiceFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideNeteaseRetrofitFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideOkHttpClientFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideQQMusicApiServiceFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideQQMusicRetrofitFactory
import cn.ralrivel.dmp.lyric.api.di.LyricApiModule_ProvideUnifiedAudioSearchServiceFactory
import cn.ralrivel.dmp.lyric.api.repository.KugouRepository_Factory
import cn.ralrivel.dmp.lyric.api.repository.LrclibRepository_Factory
import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository_Factory
import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository_Factory
import cn.ralrivel.dmp.lyric.cover.AlbumCoverManager
import cn.ralrivel.dmp.lyric.fetcher.LyricsFetcher
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner_Factory
import cn.ralrivel.dmp.uicomponents.diagnostic.ImageLoadDiagnostics
import cn.ralrivel.dmp.musicservices.airable.AirableService
import cn.ralrivel.dmp.musicservices.baidunetdisk.BaiduNetdiskService
import cn.ralrivel.dmp.musicservices.baidunetdisk.BaiduNetdiskService_Factory
import cn.ralrivel.dmp.musicservices.baidunetdisk.api.BaiduNetdiskRepository
import cn.ralrivel.dmp.musicservices.baidunetdisk.api.BaiduNetdiskRepository_Factory
import cn.ralrivel.dmp.musicservices.baidunetdisk.api.di.NetworkModule_ProvideBaiduNetDiskApiFactory
import cn.ralrivel.dmp.musicservices.baidunetdisk.auth.BaiduNetdiskAuth
import cn.ralrivel.dmp.musicservices.baidunetdisk.auth.BaiduNetdiskAuth_Factory
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.BaiduNetdiskPreferences
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.BaiduNetdiskPreferences_Factory
import cn.ralrivel.dmp.musicservices.baidunetdisk.sdk.FileManager
import cn.ralrivel.dmp.musicservices.baidunetdisk.sdk.HttpClient_Factory
import cn.ralrivel.dmp.musicservices.baidunetdisk.sdk.SdkManager_Factory
import cn.ralrivel.dmp.musicservices.dropbox.DropboxService
import cn.ralrivel.dmp.musicservices.dropbox.api.DropboxRepository
import cn.ralrivel.dmp.musicservices.dropbox.auth.DropboxAuth
import cn.ralrivel.dmp.musicservices.dropbox.cache.DropboxPreferences
import cn.ralrivel.dmp.musicservices.googledrive.GoogleDriveService
import cn.ralrivel.dmp.musicservices.googledrive.api.GoogleDriveRepository
import cn.ralrivel.dmp.musicservices.googledrive.api.GoogleDriveRepository_Factory
import cn.ralrivel.dmp.musicservices.googledrive.api.di.NetworkModule_ProvideGoogleDriveApiFactory
import cn.ralrivel.dmp.musicservices.googledrive.api.di.NetworkModule_ProvideRetrofitWithAuthFactory
import cn.ralrivel.dmp.musicservices.googledrive.auth.GoogleDriveAuth
import cn.ralrivel.dmp.musicservices.googledrive.auth.GoogleDriveAuth_Factory
import cn.ralrivel.dmp.musicservices.googledrive.cache.GoogleDrivePreferences
import cn.ralrivel.dmp.musicservices.googledrive.cache.GoogleDrivePreferences_Factory
import cn.ralrivel.dmp.musicservices.netdisk115.Netdisk115Service
import cn.ralrivel.dmp.musicservices.netdisk115.api.Netdisk115Repository
import cn.ralrivel.dmp.musicservices.netdisk115.api.Netdisk115Repository_Factory
import cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule_ProvideNetdiskApiFactory
import cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule_ProvideQrCodeApiFactory
import cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule_ProvideRetrofitWithQrCodeFactory
import cn.ralrivel.dmp.musicservices.netdisk115.auth.Netdisk115Auth
import cn.ralrivel.dmp.musicservices.netdisk115.cache.Netdisk115Preferences
import cn.ralrivel.dmp.musicservices.sonyselect.SonySelectService
import cn.ralrivel.dmp.musicservices.sonyselect.api.SonySelectRepository
import cn.ralrivel.dmp.musicservices.sonyselect.api.SonySelectRepository_Factory
import cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule_ProvideOauthApiFactory
import cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule_ProvideOauthOkHttpClientFactory
import cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule_ProvideRetrofitWithOauthFactory
import cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule_ProvideSonySelectApiFactory
import cn.ralrivel.dmp.musicservices.sonyselect.auth.SonySelectAuth
import cn.ralrivel.dmp.musicservices.sonyselect.auth.SonySelectAuth_Factory
import cn.ralrivel.dmp.musicservices.sonyselect.cache.SonySelectPreferences
import cn.ralrivel.dmp.musicservices.sonyselect.data.DevelopmentEnvironment
import cn.ralrivel.dmp.musicservices.airable.api.AirableRepository
import cn.ralrivel.dmp.musicservices.airable.api.AirableRepository_Factory
import cn.ralrivel.dmp.musicservices.airable.api.AuthInterceptor_Factory
import cn.ralrivel.dmp.musicservices.airable.api.GzipResponseInterceptor_Factory
import cn.ralrivel.dmp.musicservices.airable.api.di.NetworkModule
import cn.ralrivel.dmp.musicservices.airable.api.di.NetworkModule_ProvideAirableApiFactory
import cn.ralrivel.dmp.musicservices.airable.api.di.NetworkModule_ProvideOkHttpClientFactory
import cn.ralrivel.dmp.musicservices.airable.auth.AirableAuth
import cn.ralrivel.dmp.musicservices.airable.auth.AirableAuth_Factory
import cn.ralrivel.dmp.musicservices.airable.data.AuthConfig
import cn.ralrivel.dmp.musicservices.airable.data.ServiceSource
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.annotation.DelicateCoilApi
import java.util.Properties
import cn.ralrivel.dmp.musicservices.airable.cache.MemoryCacheManager as AirableMemoryCacheManager
import cn.ralrivel.dmp.musicservices.airable.cache.MemoryCacheManager_Factory as AirableMemoryCacheManager_Factory
import cn.ralrivel.dmp.musicservices.baidunetdisk.api.di.NetworkModule as BaiduNetdiskNetworkModule
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.MemoryCacheManager as BaiduNetdiskMemoryCacheManager
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.MemoryCacheManager_Factory as BaiduNetdiskMemoryCacheManager_Factory
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.AuthConfig as BaiduNetdiskAuthConfig
import cn.ralrivel.dmp.musicservices.dropbox.api.AuthInterceptor as DropboxAuthInterceptor
import cn.ralrivel.dmp.musicservices.dropbox.api.di.NetworkModule as DropboxNetworkModule
import cn.ralrivel.dmp.musicservices.dropbox.cache.MemoryCacheManager as DropboxMemoryCacheManager
import cn.ralrivel.dmp.musicservices.dropbox.data.AuthConfig as DropboxAuthConfig
import cn.ralrivel.dmp.musicservices.googledrive.api.AuthInterceptor_Factory as GoogleDriveAuthInterceptor_Factory
import cn.ralrivel.dmp.musicservices.googledrive.api.di.NetworkModule as GoogleDriveNetworkModule
import cn.ralrivel.dmp.musicservices.googledrive.cache.MemoryCacheManager as GoogleDriveMemoryCacheManager
import cn.ralrivel.dmp.musicservices.googledrive.cache.MemoryCacheManager_Factory as GoogleDriveMemoryCacheManager_Factory
import cn.ralrivel.dmp.musicservices.googledrive.data.AuthConfig as GoogleDriveAuthConfig
import cn.ralrivel.dmp.musicservices.netdisk115.api.AuthInterceptor_Factory as Netdisk115AuthInterceptor_Factory
import cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule as Netdisk115NetworkModule
import cn.ralrivel.dmp.musicservices.netdisk115.api.di.NetworkModule_ProvideRetrofitWithAuthFactory as Netdisk115NetworkModule_ProvideRetrofitWithAuthFactory
import cn.ralrivel.dmp.musicservices.netdisk115.cache.MemoryCacheManager as Netdisk115MemoryCacheManager
import cn.ralrivel.dmp.musicservices.netdisk115.data.AuthConfig as Netdisk115AuthConfig
import cn.ralrivel.dmp.musicservices.sonyselect.api.AuthInterceptor_Factory as SonySelectAuthInterceptor_Factory
import cn.ralrivel.dmp.musicservices.sonyselect.api.di.NetworkModule as SonySelectNetworkModule
import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager as SonySelectMemoryCacheManager
import cn.ralrivel.dmp.musicservices.sonyselect.data.AuthConfig as SonySelectAuthConfig

/**
 * 应用入口
 *
 * 代码中没有 Hilt 组件，因此由 Application 通过已提交的工厂与模块创建各模块的单例（每个一次，
 * 按构造参数所需的顺序），并持有它们供调用方使用。
 */
open class DmpApplication : Application() {

    /** The installation's settings (assets/settings.properties): each service's AuthConfig values. */
    lateinit var settings: Properties
        /**
         * The setter is private, so settings changes only in onCreate; reading it before then
         * throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * Every property below is lateinit with a private setter. Each is assigned exactly once in
     * onCreate and can be read by callers after that; a read before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeOffsetManager: TimeOffsetManager
        private set
    /**
     * This single instance goes to each of the six services' MemoryCacheManager (Airable, Google
     * Drive, Dropbox, Baidu, 115, Sony Select), so all of them sit on one store.
     */
    lateinit var memoryCache: MemoryCache<String, Any>
        private set
    /**
     * Shared by mediaFileScanner and albumCoverManager, so both see the same cover cache.
     */
    lateinit var coverCacheManager: CoverCacheManager
        private set
    lateinit var mediaFileScanner: MediaFileScanner
        private set
    lateinit var developerToolsViewModel: DeveloperToolsViewModel
        private set
    /**
     * Built over the four lyric repositories and shared by lyricParser and albumCoverManager.
     */
    lateinit var unifiedAudioSearchService: UnifiedAudioSearchService
        private set
    lateinit var lyricParser: LyricParser
        private set
    /**
     * Holds one wrapper per lyric repository, in the order Kugou, Netease, QQ Music, Lrclib. The
     * same list is registered with lyricsFetcher.
     */
    lateinit var lyricsApis: List<LyricsApi>
        private set
    /**
     * Built with its constructor rather than a factory, then filled by registerApi in onCreate.
     */
    lateinit var lyricsFetcher: LyricsFetcher
        private set
    lateinit var albumCoverManager: AlbumCoverManager
        private set
    /**
     * Sends its requests through the OkHttp client that carries the time-offset auth interceptor
     * and the gzip interceptor.
     */
    lateinit var airableRepository: AirableRepository
        private set
    lateinit var airableAuth: AirableAuth
        private set
    /**
     * Wraps the shared memoryCache. Nothing else built in onCreate takes it, so callers reach it
     * only through this property.
     */
    lateinit var airableMemoryCacheManager: AirableMemoryCacheManager
        private set
    /**
     * The same instance feeds Google Drive's AuthInterceptor and googleDriveAuth.
     */
    lateinit var googleDriveMemoryCacheManager: GoogleDriveMemoryCacheManager
        private set
    lateinit var googleDrivePreferences: GoogleDrivePreferences
        private set
    /**
     * Holds two APIs: the main API, whose client carries the auth interceptor, and the auth API on
     * a separate client.
     */
    lateinit var googleDriveRepository: GoogleDriveRepository
        private set
    lateinit var googleDriveAuth: GoogleDriveAuth
        private set
    /**
     * The same instance feeds Dropbox's AuthInterceptor and dropboxAuth.
     */
    lateinit var dropboxMemoryCacheManager: DropboxMemoryCacheManager
        private set
    lateinit var dropboxPreferences: DropboxPreferences
        private set
    lateinit var dropboxRepository: DropboxRepository
        private set
    lateinit var dropboxAuth: DropboxAuth
        private set
    /**
     * Shared by baiduNetdiskAuth only; Baidu's API client gets no interceptor argument in
     * onCreate.
     */
    lateinit var baiduNetdiskMemoryCacheManager: BaiduNetdiskMemoryCacheManager
        private set
    lateinit var baiduNetdiskPreferences: BaiduNetdiskPreferences
        private set
    lateinit var baiduNetdiskRepository: BaiduNetdiskRepository
        private set
    /**
     * Also handed to the SdkManager inside baiduNetdiskService, so the service and callers use one
     * auth object.
     */
    lateinit var baiduNetdiskAuth: BaiduNetdiskAuth
        private set
    lateinit var baiduNetdiskService: BaiduNetdiskService
        private set
    /**
     * The same instance feeds 115's AuthInterceptor and netdisk115Auth.
     */
    lateinit var netdisk115MemoryCacheManager: Netdisk115MemoryCacheManager
        private set
    lateinit var netdisk115Preferences: Netdisk115Preferences
        private set
    /**
     * Holds three APIs: the main API, the auth API and the QR-code API; the last two share one
     * client.
     */
    lateinit var netdisk115Repository: Netdisk115Repository
        private set
    lateinit var netdisk115Auth: Netdisk115Auth
        private set
    /**
     * Passed to Sony Select's AuthInterceptor, to the repository itself and to sonySelectAuth, all
     * as one instance.
     */
    lateinit var sonySelectMemoryCacheManager: SonySelectMemoryCacheManager
        private set
    lateinit var sonySelectPreferences: SonySelectPreferences
        private set
    lateinit var sonySelectRepository: SonySelectRepository
        private set
    lateinit var sonySelectAuth: SonySelectAuth
        private set

    /**
     * SingletonImageLoader.setUnsafe is marked DelicateCoilApi, so onCreate has to opt in to call
     * it.
     */
    @OptIn(DelicateCoilApi::class)
    override fun onCreate() {
        // The framework's own onCreate runs first; everything below needs the Application context
        // and assets.
        super.onCreate()
        settings = Properties().apply { assets.open("settings.properties").use { load(it) } }
        // 003 common
        timeOffsetManager = TimeOffsetManager_Factory.newInstance()
        // Called once, and the result is passed on by reference, so every service cache manager
        // below gets this same object.
        memoryCache = MemoryCacheModule_ProvideMemoryCacheFactory.provideMemoryCache()
        // Needs only the Context; it must come before mediaFileScanner and albumCoverManager,
        // which take it as an argument.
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
        // 008 lyrics: the four online sources over LyricApiModule's clients, each registered with the fetcher
        val lyricClient = LyricApiModule_ProvideOkHttpClientFactory.provideOkHttpClient()
        // Kugou, Netease and QQ Music each get their own Retrofit, but all three run over the one
        // lyricClient.
        val kugouRepository = KugouRepository_Factory.newInstance(
            LyricApiModule_ProvideKugouApiServiceFactory.provideKugouApiService(LyricApiModule_ProvideKugouRetrofitFactory.provideKugouRetrofit(lyricClient))
        )
        val neteaseRepository = NeteaseRepository_Factory.newInstance(
            LyricApiModule_ProvideNeteaseApiServiceFactory.provideNeteaseApiService(LyricApiModule_ProvideNeteaseRetrofitFactory.provideNeteaseRetrofit(lyricClient))
        )
        val qqMusicRepository = QQMusicRepository_Factory.newInstance(
            LyricApiModule_ProvideQQMusicApiServiceFactory.provideQQMusicApiService(LyricApiModule_ProvideQQMusicRetrofitFactory.provideQQMusicRetrofit(lyricClient))
        )
        // Lrclib gets its own OkHttp client from the module instead of lyricClient.
        val lrclibRepository = LrclibRepository_Factory.newInstance(
            LyricApiModule_ProvideLrclibApiServiceFactory.provideLrclibApiService(
                LyricApiModule_ProvideLrclibRetrofitFactory.provideLrclibRetrofit(LyricApiModule_ProvideLrclibOkHttpClientFactory.provideLrclibOkHttpClient())
            )
        )
        // The four repositories are passed by position in the order Kugou, Netease, QQ Music,
        // Lrclib, which must match the provider's parameter order.
        unifiedAudioSearchService = LyricApiModule_ProvideUnifiedAudioSearchServiceFactory.provideUnifiedAudioSearchService(
            kugouRepository, neteaseRepository, qqMusicRepository, lrclibRepository
        )
        // Parses through the same search service that albumCoverManager uses.
        lyricParser = LyricParser_Factory.newInstance(unifiedAudioSearchService)
        // Reuses the repository instances created above, so searching and fetching go through the
        // same API services.
        lyricsApis = listOf(
            KugouApi_Factory.newInstance(kugouRepository), NeteaseApi_Factory.newInstance(neteaseRepository),
            QQMusicApi_Factory.newInstance(qqMusicRepository), LrclibApi_Factory.newInstance(lrclibRepository)
        )
        // Registration follows list order, so the fetcher receives Kugou first and Lrclib last.
        lyricsFetcher = LyricsFetcher().apply { lyricsApis.forEach { registerApi(it) } }
        // Built with its constructor. Its arguments are the search service and the cover cache
        // created earlier, plus this Context.
        albumCoverManager = AlbumCoverManager(this, unifiedAudioSearchService, coverCacheManager)
        // 005 airable: requests are signed with the configured client secret
        AirableService.initialize(
            AuthConfig(
                setting("airable.secret"), setting("airable.brand"), setting("airable.udid"), setting("airable.hardware"),
                setting("airable.firmware"), setting("airable.friendlyName"), setting("airable.redirectUri")
            ),
            ServiceSource.fromLabel(setting("airable.source")) ?: ServiceSource.TIDAL
        )
        // By this point AirableService already holds its config, and an airable.source label that
        // fromLabel does not recognise (null) falls back to TIDAL. The client takes
        // timeOffsetManager through the AuthInterceptor, together with the gzip interceptor.
        val airableClient = NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(
            AuthInterceptor_Factory.newInstance(timeOffsetManager), GzipResponseInterceptor_Factory.newInstance()
        )
        // NetworkModule.provideRetrofit is called on the module directly. Only the API provider
        // goes through a generated factory.
        val airableApi = NetworkModule_ProvideAirableApiFactory.provideAirableApi(NetworkModule.provideRetrofit(airableClient))
        airableRepository = AirableRepository_Factory.newInstance(airableApi)
        // Built over the repository just created, so auth calls go out through the same signed
        // client.
        airableAuth = AirableAuth_Factory.newInstance(airableRepository)
        // Airable's cache manager is made last in its block, after the repository and auth, which
        // do not take it.
        airableMemoryCacheManager = AirableMemoryCacheManager_Factory.newInstance(memoryCache)
        // 001 google drive
        GoogleDriveService.initialize(
            GoogleDriveAuthConfig(setting("googledrive.clientId"), setting("googledrive.redirectUri"), setting("googledrive.userAgent"))
        )
        // Made before the API because the AuthInterceptor below takes it as an argument.
        googleDriveMemoryCacheManager = GoogleDriveMemoryCacheManager_Factory.newInstance(memoryCache)
        googleDrivePreferences = GoogleDrivePreferences_Factory.newInstance(this)
        // The main API's client carries the AuthInterceptor built over
        // googleDriveMemoryCacheManager.
        val googleDriveApi = NetworkModule_ProvideGoogleDriveApiFactory.provideGoogleDriveApi(
            GoogleDriveNetworkModule.provideRetrofit(
                GoogleDriveNetworkModule.provideOkHttpClient(GoogleDriveAuthInterceptor_Factory.newInstance(googleDriveMemoryCacheManager))
            )
        )
        // The auth API gets its own client with no interceptor argument, separate from the main
        // API's client.
        val googleDriveAuthApi = GoogleDriveNetworkModule.provideAuthApi(
            NetworkModule_ProvideRetrofitWithAuthFactory.provideRetrofitWithAuth(GoogleDriveNetworkModule.provideAuthOkHttpClient())
        )
        googleDriveRepository = GoogleDriveRepository_Factory.newInstance(googleDriveApi, googleDriveAuthApi)
        // Takes preferences, the repository and the same memory cache manager that the interceptor
        // reads from.
        googleDriveAuth = GoogleDriveAuth_Factory.newInstance(googleDrivePreferences, googleDriveRepository, googleDriveMemoryCacheManager)
        // 002 dropbox (no generated factories: the constructors, in the order they need)
        DropboxService.initialize(DropboxAuthConfig(setting("dropbox.clientId"), setting("dropbox.redirectUri")))
        // Made first because both DropboxAuthInterceptor and dropboxAuth need it.
        dropboxMemoryCacheManager = DropboxMemoryCacheManager(memoryCache)
        dropboxPreferences = DropboxPreferences(this)
        // Pairs the main API, whose client carries the auth interceptor, with an auth API on its
        // own plain client.
        dropboxRepository = DropboxRepository(
            DropboxNetworkModule.provideDropboxApi(
                DropboxNetworkModule.provideRetrofit(DropboxNetworkModule.provideOkHttpClient(DropboxAuthInterceptor(dropboxMemoryCacheManager)))
            ),
            DropboxNetworkModule.provideAuthApi(DropboxNetworkModule.provideRetrofitWithAuth(DropboxNetworkModule.provideAuthOkHttpClient()))
        )
        // Reuses the preferences, repository and cache manager built just above.
        dropboxAuth = DropboxAuth(dropboxPreferences, dropboxRepository, dropboxMemoryCacheManager)
        // 009 baidu netdisk: the SDK starts with the configured app
        baiduNetdiskMemoryCacheManager = BaiduNetdiskMemoryCacheManager_Factory.newInstance(memoryCache)
        // Needs only the Context. It is passed to baiduNetdiskAuth and to the SdkManager below.
        baiduNetdiskPreferences = BaiduNetdiskPreferences_Factory.newInstance(this)
        // The API client is built with no interceptor argument. FileManager is constructed
        // directly with this Context.
        baiduNetdiskRepository = BaiduNetdiskRepository_Factory.newInstance(
            NetworkModule_ProvideBaiduNetDiskApiFactory.provideBaiduNetDiskApi(
                BaiduNetdiskNetworkModule.provideRetrofit(BaiduNetdiskNetworkModule.provideOkHttpClient())
            ),
            FileManager(this)
        )
        // Must exist before the service, since the SdkManager below takes it.
        baiduNetdiskAuth = BaiduNetdiskAuth_Factory.newInstance(baiduNetdiskPreferences, baiduNetdiskRepository, baiduNetdiskMemoryCacheManager)
        // The SdkManager wraps this Context, the preferences, a new HttpClient and
        // baiduNetdiskAuth.
        baiduNetdiskService = BaiduNetdiskService_Factory.newInstance(
            SdkManager_Factory.newInstance(this, baiduNetdiskPreferences, HttpClient_Factory.newInstance(), baiduNetdiskAuth)
        )
        // Unlike the other services, Baidu's config goes to initialize on the service instance,
        // after that instance is built.
        baiduNetdiskService.initialize(
            BaiduNetdiskAuthConfig(
                setting("baidunetdisk.appId"), setting("baidunetdisk.clientId"), setting("baidunetdisk.clientSecret"),
                setting("baidunetdisk.deviceId")
            )
        )
        // 010 115 netdisk
        Netdisk115Service.initialize(Netdisk115AuthConfig(setting("netdisk115.clientId"), setting("netdisk115.userAgent")))
        // Built with its constructor, over the shared memoryCache.
        netdisk115MemoryCacheManager = Netdisk115MemoryCacheManager(memoryCache)
        netdisk115Preferences = Netdisk115Preferences(this)
        // One client serves both the auth Retrofit and the QR-code Retrofit below.
        val netdisk115AuthClient = Netdisk115NetworkModule.provideAuthOkHttpClient()
        // Takes the main API, whose client carries the AuthInterceptor over
        // netdisk115MemoryCacheManager, then the auth API, then the QR-code API. The arguments are
        // positional, in that order.
        netdisk115Repository = Netdisk115Repository_Factory.newInstance(
            NetworkModule_ProvideNetdiskApiFactory.provideNetdiskApi(
                Netdisk115NetworkModule.provideRetrofit(
                    Netdisk115NetworkModule.provideOkHttpClient(Netdisk115AuthInterceptor_Factory.newInstance(netdisk115MemoryCacheManager))
                )
            ),
            Netdisk115NetworkModule.provideAuthApi(Netdisk115NetworkModule_ProvideRetrofitWithAuthFactory.provideRetrofitWithAuth(netdisk115AuthClient)),
            NetworkModule_ProvideQrCodeApiFactory.provideQrCodeApi(NetworkModule_ProvideRetrofitWithQrCodeFactory.provideRetrofitWithQrCode(netdisk115AuthClient))
        )
        // Built with its constructor from the three instances made just above.
        netdisk115Auth = Netdisk115Auth(netdisk115Preferences, netdisk115Repository, netdisk115MemoryCacheManager)
        // 011 sony select: API requests are signed with the configured security key
        SonySelectService.initialize(
            SonySelectAuthConfig(
                setting("sonyselect.vendorId"), setting("sonyselect.securityKey"), setting("sonyselect.clientId"),
                setting("sonyselect.clientSecret"), setting("sonyselect.redirectUri")
            ),
            DevelopmentEnvironment.valueOf(setting("sonyselect.environment"))
        )
        // DevelopmentEnvironment.valueOf above throws IllegalArgumentException unless
        // sonyselect.environment exactly matches a constant name, so a mistyped value stops
        // onCreate before this line.
        sonySelectMemoryCacheManager = SonySelectMemoryCacheManager(memoryCache)
        // Needs only the Context; sonySelectAuth takes it below.
        sonySelectPreferences = SonySelectPreferences(this)
        // Unlike the other repositories, this one also takes sonySelectMemoryCacheManager, after
        // the main API and the OAuth API.
        sonySelectRepository = SonySelectRepository_Factory.newInstance(
            NetworkModule_ProvideSonySelectApiFactory.provideSonySelectApi(
                SonySelectNetworkModule.provideRetrofit(
                    SonySelectNetworkModule.provideOkHttpClient(SonySelectAuthInterceptor_Factory.newInstance(sonySelectMemoryCacheManager))
                )
            ),
            NetworkModule_ProvideOauthApiFactory.provideOauthApi(
                NetworkModule_ProvideRetrofitWithOauthFactory.provideRetrofitWithOauth(NetworkModule_ProvideOauthOkHttpClientFactory.provideOauthOkHttpClient())
            ),
            sonySelectMemoryCacheManager
        )
        // This is the last object built. created() includes it only once onCreate has run to here.
        sonySelectAuth = SonySelectAuth_Factory.newInstance(sonySelectPreferences, sonySelectRepository, sonySelectMemoryCacheManager)
    }

    /**
     * A key that is absent throws IllegalStateException naming the key, which ends onCreate. A key
     * that is present passes with its text as written, even when blank.
     */
    private fun setting(key: String): String = settings.getProperty(key) ?: error("settings.properties lacks $key")

    /** 已创建的实例，按创建顺序：名称 → 实例 */
    fun created(): Map<String, Any> = linkedMapOf(
        "timeOffsetManager" to timeOffsetManager,
        "memoryCache" to memoryCache,
        "coverCacheManager" to coverCacheManager,
        "mediaFileScanner" to mediaFileScanner,
        "developerToolsViewModel" to developerToolsViewModel,
        "unifiedAudioSearchService" to unifiedAudioSearchService,
        "lyricParser" to lyricParser,
        "lyricsApis" to lyricsApis,
        "lyricsFetcher" to lyricsFetcher,
        "albumCoverManager" to albumCoverManager,
        "airableRepository" to airableRepository,
        "airableAuth" to airableAuth,
        "airableMemoryCacheManager" to airableMemoryCacheManager,
        "googleDriveMemoryCacheManager" to googleDriveMemoryCacheManager,
        "googleDrivePreferences" to googleDrivePreferences,
        "googleDriveRepository" to googleDriveRepository,
        "googleDriveAuth" to googleDriveAuth,
        "dropboxMemoryCacheManager" to dropboxMemoryCacheManager,
        "dropboxPreferences" to dropboxPreferences,
        "dropboxRepository" to dropboxRepository,
        "dropboxAuth" to dropboxAuth,
        "baiduNetdiskMemoryCacheManager" to baiduNetdiskMemoryCacheManager,
        "baiduNetdiskPreferences" to baiduNetdiskPreferences,
        "baiduNetdiskRepository" to baiduNetdiskRepository,
        "baiduNetdiskAuth" to baiduNetdiskAuth,
        "baiduNetdiskService" to baiduNetdiskService,
        "netdisk115MemoryCacheManager" to netdisk115MemoryCacheManager,
        "netdisk115Preferences" to netdisk115Preferences,
        "netdisk115Repository" to netdisk115Repository,
        "netdisk115Auth" to netdisk115Auth,
        "sonySelectMemoryCacheManager" to sonySelectMemoryCacheManager,
        "sonySelectPreferences" to sonySelectPreferences,
        "sonySelectRepository" to sonySelectRepository,
        "sonySelectAuth" to sonySelectAuth,
    )
}
