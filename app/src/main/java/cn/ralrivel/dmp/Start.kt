package cn.ralrivel.dmp

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import android.os.Looper
import android.util.Log
import cn.ralrivel.dmp.example.ComponentsExampleActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * 程序的启动：在 Robolectric（此处的 Android 宿主）中启动 [DmpApplication]，并打印它创建的实例。
 * 参数 `example` 另外打开 [ComponentsExampleActivity]，并打印各图片的加载结果。
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as DmpApplication
        println("DmpApplication started; created:")
        app.created().forEach { (name, instance) -> println("  $name: ${instance.javaClass.name}") }
        if (System.getProperty(EXAMPLE) != null) runExample()
    }

    private fun runExample() {
        val activity = Robolectric.buildActivity(ComponentsExampleActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && imageLoads().size < 3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("${activity.javaClass.simpleName} composed; image loads:")
        imageLoads().forEach { println("  $it") }
    }

    private fun imageLoads() = ShadowLog.getLogsForTag("CoilDiagnostics")
        .map { it.msg }.filter { it.startsWith("success") || it.startsWith("error") }

    companion object {
        const val EXAMPLE = "dmp.start.example"
    }
}

fun main(args: Array<String>) {
    if ("example" in args) System.setProperty(Start.EXAMPLE, "true")
    val result = JUnitCore().run(Start::class.java)
    result.failures.forEach { println(it.trace) }
    kotlin.system.exitProcess(if (result.wasSuccessful()) 0 else 1)
}
