/*
 * Base class for EQ writers that store settings in Android system properties. It reaches the
 * hidden android.os.SystemProperties class through reflection on every call. Both helpers catch
 * any Throwable, log it, and fall back to false or the default value. They are protected open so
 * that subclasses and tests can replace them.
 */
package cn.ralrivel.dmp.common.audio.eq.writer

import timber.log.Timber

/**
 * 基于 android.os.SystemProperties 的公共 EQ 写入器基类
 *
 * 提供 setProperty / getProperty 辅助方法，供需要直接读写系统属性的子类使用。
 * 通过反射访问 @hide API android.os.SystemProperties。
 */
abstract class SystemPropertyEqWriter : EqWriter {

    /**
     * The class and method are looked up on every call rather than cached. A missing class, denied
     * access or an exception thrown inside set all end in the catch block.
     */
    protected open fun setProperty(key: String, value: String): Boolean {
        return try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val setMethod = systemPropertiesClass.getDeclaredMethod(
                "set",
                String::class.java,
                String::class.java
            )
            setMethod.invoke(null, key, value)
            true
        } catch (e: Throwable) {
            Timber.e(e, "设置系统属性失败: $key = $value")
            false
        }
    }

    protected open fun getProperty(key: String, defaultValue: String): String {
        return try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getDeclaredMethod(
                "get",
                String::class.java,
                String::class.java
            )
            // A null or non-String result from invoke also falls back to defaultValue.
            getMethod.invoke(null, key, defaultValue) as? String ?: defaultValue
        } catch (e: Throwable) {
            Timber.e(e, "读取系统属性失败: $key")
            defaultValue
        }
    }
}
