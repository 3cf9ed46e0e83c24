/*
 * Small String helpers that parse a JSON list, wrap text in brackets, and turn an h:m:s time into
 * seconds.
 */
package cn.ralrivel.dmp.common.utils.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun String.getStringList(): ArrayList<String> {
    // The anonymous TypeToken keeps the ArrayList<String> generic type available to Gson.
    return Gson().fromJson(
        this,
        object : TypeToken<ArrayList<String>>() {}.type
    )
}

fun String.surroundWithBrackets(): String {
    return "[$this]"
}

/**
 * 将 "00:00:00.0" 格式的字符串转换为时间中的秒数
 */
fun String.toLongTime(): Long {

    val trimmedString = substringBefore(".")

    val timeParts = trimmedString.split(":")

    if (timeParts.size != 3) {
        return 0L
    }

    val hours = timeParts[0].toLongOrNull() ?: return 0L
    val minutes = timeParts[1].toLongOrNull() ?: return 0L
    val seconds = timeParts[2].toLongOrNull() ?: return 0L

    // "01:02:03.5" gives 3723, and the fraction is dropped.
    return hours * 3600 + minutes * 60 + seconds
}
