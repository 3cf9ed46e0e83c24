package cn.ralrivel.dmp.common.audio.eq.writer

import cn.ralrivel.dmp.common.audio.peq.PeqConfig

/**
 * EQ 写入器接口
 *
 * 新增平台时在 EqWriterType 和 EqWriterFactory 注册即可。
 */
interface EqWriter {

    /** 写入器标识 */
    val type: EqWriterType

    /** 写入 PEQ 配置，返回是否成功 */
    suspend fun write(config: PeqConfig): Boolean

    /** 读取当前 EQ 配置，不支持或读取失败时返回 null */
    fun read(): PeqConfig?
}
