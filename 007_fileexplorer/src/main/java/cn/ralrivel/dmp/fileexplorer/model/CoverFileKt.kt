@file:JvmName("CoverFileKt")

package cn.ralrivel.dmp.fileexplorer.model

import java.io.File

/**
 * 从 [CoverFile] 列表中提取原始的 [File] 列表。
 */
fun List<CoverFile>.getFiles(): List<File> = this.map { it.file }
