/*
 * Reads the running device's model, brand, Android release and device name from android.os.Build
 * on every access.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.util

import android.os.Build

object DeviceInformation {
    val deviceModel: String
        get() = Build.MODEL
    val deviceBrand: String
        get() = Build.BRAND
    val firmwareVersion: String
        get() = Build.VERSION.RELEASE
    val deviceName: String
        get() = Build.DEVICE
}
