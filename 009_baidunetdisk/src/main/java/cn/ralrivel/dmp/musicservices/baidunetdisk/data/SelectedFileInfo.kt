package cn.ralrivel.dmp.musicservices.baidunetdisk.data

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo

/**
 * 文件信息
 * 将[CloudCategoryFileInfo]简单包装用于选择
 * @property fileInfo [CloudCategoryFileInfo]
 * @property isSelected 是否选中
 */
data class SelectedFileInfo(
    val fileInfo: CloudCategoryFileInfo,
    val isSelected: Boolean
)
