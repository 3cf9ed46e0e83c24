/*
 * Writer that only logs: write records the band count and reports success, and read always returns
 * null.
 */
package cn.ralrivel.dmp.common.audio.eq.writer

import cn.ralrivel.dmp.common.audio.peq.PeqConfig
import timber.log.Timber

/**
 * 通用 EQ 写入器
 *
 * 忽略 EQ 写入，仅打印参数。
 */
class GenericEqWriter : EqWriter {

    override val type: EqWriterType = EqWriterType.GENERIC

    override suspend fun write(config: PeqConfig): Boolean {
        Timber.i("GenericEqWriter 忽略写入: bands=${config.bands.size}")
        return true
    }

    override fun read(): PeqConfig? {
        Timber.i("GenericEqWriter 忽略读取")
        return null
    }
}
