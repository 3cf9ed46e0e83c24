package cn.ralrivel.dmp.lyric.api

import androidx.compose.runtime.internal.StabilityInferred
import cn.ralrivel.dmp.lyric.model.SearchType

/**
 * 不支持的搜索类型异常
 */
@StabilityInferred(parameters = 1)
class UnsupportedSearchTypeException(searchType: SearchType) : 
    Exception("不支持的搜索类型: $searchType")
