/*
 * Decodes caret-separated payloads. decodeValue drops four leading characters, Base64-decodes the
 * rest (unpacking gzip when prefixed "gzip_") and passes the text to parseEntries. parseEntries
 * decodes the first entry containing "|i:" the same way and can upgrade a web URL to https. It
 * also reports whether other entries exist.
 */
package payload

import android.net.Uri
import android.util.Patterns

import com.ad.core.utils.common.extension.decodeB64
import com.ad.core.utils.common.extension.decodeB64ToByte
import com.ad.core.utils.common.extension.unGzip

class PayloadParser(val enforceHttps: Boolean) {

    /**
     * Returns the decoded value of the first entry containing "|i:" (switched to https when [enforceHttps]
     * is set and the value is a web URL) and whether any other entries exist.
     */
    fun parseEntries(decoded: String): Pair<String?, Boolean> {
        val payload = mutableListOf<String>()

        // Kotlin's String split here takes a literal caret, not a regex, and empty pieces are
        // dropped. For example, "a^^b^" gives [a, b].
        decoded
            .split("^")
            .filter { it.isNotEmpty() }
            .forEach {
                payload.add(it)
            }

        // Entries containing "|i:" anywhere go to i, and the rest keep their order in others.
        val (i, others) = payload.partition { it.contains("|i:") }
        // This is true when any entry lacks "|i:", even if no "|i:" entry exists.
        val onlyValidEvents = others.isNotEmpty()
        var resultingUrl: String? = null

        if (i.isNotEmpty()) {
            // Only the first matching entry is used, and its first three characters are cut off
            // before decoding.
            val resultingValue = i[0].substring(3).let { encodedValue ->
                when {
                    // The gzip path Base64-decodes to text, decodes that text again to bytes and
                    // then un-gzips. A null at any step gives null.
                    encodedValue.startsWith("gzip_") -> {
                        val gzipContent = encodedValue.substring(5)
                        gzipContent.decodeB64()?.decodeB64ToByte()?.unGzip()
                    }
                    else -> encodedValue.decodeB64()
                }
            }

            if (resultingValue != null) {
                // matches() requires the whole value to be a web URL. Any other value is returned
                // unchanged.
                resultingUrl = if (enforceHttps && Patterns.WEB_URL.matcher(resultingValue).matches()) {
                    val uri = Uri.parse(resultingValue)
                    // A missing scheme counts as empty, so it is rewritten.
                    val isHttps = (uri.scheme ?: "").trim().startsWith("https", ignoreCase = true)

                    if (isHttps) {
                        resultingValue
                    } else {
                        uri.buildUpon().scheme("https").build().toString()
                    }
                } else {
                    resultingValue
                }
            }
        }

        return resultingUrl to onlyValidEvents
    }

    fun decodeValue(value: String): Pair<String?, Boolean> {
        // An input shorter than four characters throws from substring.
        val content = value.substring(4)

        // A failed decode on either branch ends as (null, false), the same result as an empty
        // payload.
        return when {
            content.startsWith("gzip_") -> {
                val gzipContent = content.substring(5)

                gzipContent.decodeB64()?.decodeB64ToByte()?.unGzip() ?: return null to false
            }
            else -> content.decodeB64()
        }?.let(::parseEntries) ?: (null to false)
    }

    companion object {
        /**
         * Drops nine characters and divides the integer by 1000.0. For example, "abcdefghi2500"
         * gives 2.5, a non-integer suffix gives 0.0, and a shorter input throws.
         */
        fun parseDuration(decoded: String) = (decoded
            .substring(9)
            .toIntOrNull() ?: 0) / 1000.0
    }
}
