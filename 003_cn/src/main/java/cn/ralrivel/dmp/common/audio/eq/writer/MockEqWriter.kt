/*
 * Test writer: write stores the config and reports success, read returns whatever configToReturn
 * holds, and clear resets both fields.
 */
package cn.ralrivel.dmp.common.audio.eq.writer

import cn.ralrivel.dmp.common.audio.peq.PeqConfig

/**
 * Mock EQ 写入器
 *
 * 用于测试，记录最后一次写入的配置。
 */
class MockEqWriter : EqWriter {

    override val type: EqWriterType = EqWriterType.MOCK

    /** 最后一次写入的配置 */
    var lastWrittenConfig: PeqConfig? = null
        private set

    /** 下次 read() 返回的配置 */
    var configToReturn: PeqConfig? = null

    override suspend fun write(config: PeqConfig): Boolean {
        lastWrittenConfig = config
        return true
    }

    override fun read(): PeqConfig? {
        return configToReturn
    }

    fun clear() {
        lastWrittenConfig = null
        configToReturn = null
    }
}
