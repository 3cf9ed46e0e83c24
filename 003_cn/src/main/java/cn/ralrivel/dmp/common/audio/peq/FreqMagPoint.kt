package cn.ralrivel.dmp.common.audio.peq

/** 单个频率点上的幅值（dB）。 */
data class FreqMagPoint(val frequency: Double, val magnitudeDb: Double)
