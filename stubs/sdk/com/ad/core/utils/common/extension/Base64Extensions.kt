// Stand-in for the ad SDK's string and byte extensions (the SDK's core is not served): base64 and
// gzip decoding, giving null where the input does not decode.
package com.ad.core.utils.common.extension

import android.util.Base64
import java.io.IOException
import java.util.zip.GZIPInputStream

fun String.decodeB64ToByte(): ByteArray? =
    try {
        Base64.decode(this, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        null
    }

fun String.decodeB64(): String? = decodeB64ToByte()?.toString(Charsets.UTF_8)

fun ByteArray.unGzip(): String? =
    try {
        GZIPInputStream(inputStream()).use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: IOException) {
        null
    }
