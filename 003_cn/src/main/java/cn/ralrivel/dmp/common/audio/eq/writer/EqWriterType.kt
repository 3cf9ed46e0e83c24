/*
 * Lists the target platforms, each with a string key.
 */
package cn.ralrivel.dmp.common.audio.eq.writer

/**
 * EQ 写入器类型
 *
 * 每个枚举值定义一个目标平台标识。
 */
enum class EqWriterType(val key: String) {
    QY("qy"),
    GENERIC("generic"),
    MOCK("mock")
}
