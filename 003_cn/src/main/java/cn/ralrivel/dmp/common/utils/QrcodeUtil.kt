/*
 * Renders text as a square black-on-white QR bitmap, logging the error and returning null if
 * encoding or bitmap creation fails.
 */
package cn.ralrivel.dmp.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import timber.log.Timber

/** 二维码生成工具 */
object QrcodeUtil {

    /** 把 [content] 编码为黑白二维码位图，失败时返回 null */
    fun generateQRCode(content: String, size: Int = 512): Bitmap? = try {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        // The pixels are in row-major order: index i is column i % size, row i / size. The default
        // size of 512 gives 262,144 pixels, about 1 MB at ARGB_8888.
        val pixels = IntArray(size * size) { i ->
            if (matrix[i % size, i / size]) Color.BLACK else Color.WHITE
        }
        Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    } catch (e: Exception) {
        Timber.e(e, "生成二维码失败")
        null
    }
}
