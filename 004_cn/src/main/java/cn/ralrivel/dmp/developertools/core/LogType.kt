package cn.ralrivel.dmp.developertools.core

/**
 * @desc :  日志类型
 */
enum class LogType {
    /**
     * 当前日志
     */
    CURRENT,

    /**
     * 启动日志
     */
    BOOT
}
