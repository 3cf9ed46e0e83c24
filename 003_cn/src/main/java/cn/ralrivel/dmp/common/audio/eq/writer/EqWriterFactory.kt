package cn.ralrivel.dmp.common.audio.eq.writer

/**
 * EQ 写入器工厂
 *
 * 根据 EqWriterType 创建对应实现实例。
 */
object EqWriterFactory {

    /**
     * 创建指定平台的 EqWriter 实例
     *
     * @param type 平台标识
     * @return 对应的 EqWriter 实现
     */
    fun create(type: EqWriterType): EqWriter {
        // This when is exhaustive, so a new EqWriterType constant will not compile until it gets a
        // branch here.
        return when (type) {
            EqWriterType.QY -> QyEqWriter()
            EqWriterType.GENERIC -> GenericEqWriter()
            EqWriterType.MOCK -> MockEqWriter()
        }
    }
}
