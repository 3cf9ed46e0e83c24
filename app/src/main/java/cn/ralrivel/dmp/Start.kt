package cn.ralrivel.dmp

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * 程序的启动：在 Robolectric（此处的 Android 宿主）中启动 [DmpApplication]，并打印它创建的实例。
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as DmpApplication
        println("DmpApplication started; created:")
        app.created().forEach { (name, instance) -> println("  $name: ${instance.javaClass.name}") }
    }
}

fun main() {
    val result = JUnitCore().run(Start::class.java)
    result.failures.forEach { println(it.trace) }
    kotlin.system.exitProcess(if (result.wasSuccessful()) 0 else 1)
}
