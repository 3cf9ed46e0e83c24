/*
 * Checks that the application Robolectric builds records its singletons in creation order,
 * starting with the time offset manager, the memory cache and the cover cache manager, and that
 * its properties return the very instances it recorded.
 */
package cn.ralrivel.dmp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun applicationStartsAndHandsOutEachSingletonOnce() {
        val app = RuntimeEnvironment.getApplication() as DmpApplication
        val created = app.created()
        assertEquals(listOf("timeOffsetManager", "memoryCache", "coverCacheManager"), created.keys.take(3))
        assertSame(app.coverCacheManager, app.created()["coverCacheManager"])
        assertSame(app.memoryCache, app.created()["memoryCache"])
    }
}
