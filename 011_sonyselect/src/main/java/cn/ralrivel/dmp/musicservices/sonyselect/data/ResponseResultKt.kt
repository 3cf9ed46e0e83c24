package cn.ralrivel.dmp.musicservices.sonyselect.data

// 成功标识
const val RESPONSE_SUCCESS = "1"

// token无效标识
const val TOKEN_INVALID = "4002"
