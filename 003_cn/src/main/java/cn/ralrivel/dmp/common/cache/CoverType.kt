package cn.ralrivel.dmp.common.cache

/** 封面类型 */
enum class CoverType { ALBUM, ARTIST }
