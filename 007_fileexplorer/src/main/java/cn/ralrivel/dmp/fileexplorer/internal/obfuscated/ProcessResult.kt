package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.model.CoverFile

/**
 * 单个条目的封面处理结果：位置、原条目、展开后的条目列表及封面路径。
 */
internal data class ProcessResult(
	val index: Int,
	val item: CoverFile,
	val expandedList: List<CoverFile>,
	val coverPath: String? = null
)
