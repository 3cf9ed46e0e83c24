/*
 * Formats, rounds and does arithmetic on numbers; the arithmetic helpers turn each Double into an
 * exact BigDecimal, combine them, then set the scale with the given rounding mode before
 * converting back to Double.
 */
package cn.ralrivel.dmp.common.utils.extension

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

/**
 * Null gives an empty string; grouping follows the default locale, so 1234567 becomes "1,234,567"
 * in an English locale.
 */
fun Int?.formatWithThousandsSeparator(): String {
    if (this == null) return ""
    return String.format(Locale.getDefault(), "%,d", this)
}

fun Double?.formatWithThousandsSeparator(): String {
    if (this == null) return ""
    return String.format(Locale.getDefault(), "%,.2f", this)
}

fun Double.removeTrailingZeros(): String {
    // Keeps at most three fraction digits and drops trailing zeros: 2.50 gives "2.5", 3.0 gives
    // "3".
    val df = DecimalFormat("0.###")
    return df.format(this)
}

fun Double.roundToDecimals(decimalPlaces: Int = 2): Double {
    // BigDecimal(this) holds the exact binary value of the Double, and rounding applies to that
    // value; 1.23456 gives 1.23.
    return BigDecimal(this).setScale(decimalPlaces, RoundingMode.HALF_UP).toDouble()
}

// 添加数字
fun Double.add(
    others: DoubleArray,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    var result = BigDecimal(this)
    for (other in others) {
        result = result.add(BigDecimal(other))
    }
    return result.setScale(scale, roundingMode).toDouble()
}

// 减去数字
fun Double.subtract(
    other: Double,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    return BigDecimal(this).subtract(BigDecimal(other)).setScale(scale, roundingMode).toDouble()
}

// 乘以数字
fun Double.multiply(
    others: DoubleArray,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    // 如果当前数为 0
    if (this == 0.0) {
        return 0.0
    }

    // 如果任何一个乘数为 0
    if (others.any { it == 0.0 }) {
        return 0.0
    }

    // A zero factor has already returned 0.0 above, so no BigDecimal is built in that case.
    var result = BigDecimal(this)
    for (other in others) {
        result = result.multiply(BigDecimal(other))
    }
    return result.setScale(scale, roundingMode).toDouble()
}

fun Double.divide(
    other: Double,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    if (other == 0.0) {
        throw IllegalArgumentException("除数不能为 0")
    }
    // Dividing to a fixed scale avoids the ArithmeticException that an unscaled BigDecimal divide
    // throws for results such as 1/3.
    return BigDecimal(this).divide(BigDecimal(other), scale, roundingMode).toDouble()
}

// 检查是否包含无穷大的值
fun DoubleArray.hasAnyInfinite(): Boolean {
    return this.any { it.isInfinite() }
}
