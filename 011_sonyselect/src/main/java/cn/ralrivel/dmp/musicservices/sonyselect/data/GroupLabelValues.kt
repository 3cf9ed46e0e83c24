/*
 * Holds a titled group of label-value options.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class GroupLabelValues(
    val title: String,
    val labelValues: List<LabelValue>
)

/**
 * Copies the list and puts LabelValue(label, null) first without changing the receiver, so [A, B]
 * becomes [label, A, B].
 */
fun List<LabelValue>.insertDefaultAllItem(label: String): List<LabelValue> {
    return this.toMutableList().apply { add(0, LabelValue(label, null)) }
}
